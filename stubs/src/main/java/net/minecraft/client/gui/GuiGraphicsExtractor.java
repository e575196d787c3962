package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's GuiGraphicsExtractor: a screen of a given size that records what is drawn on it. */
public class GuiGraphicsExtractor {
    public record Blit(Identifier texture, int x, int y, int width, int height, float u0, float u1, float v0, float v1) {}

    private final int width;
    private final int height;
    private final List<Blit> drawn = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    /**
     * Nothing is drawn here; each call is only recorded, in order, for drawn() to return.
     */
    public void blit(Identifier texture, int x, int y, int width, int height, float u0, float u1, float v0, float v1) {
        drawn.add(new Blit(texture, x, y, width, height, u0, u1, v0, v1));
    }

    public List<Blit> drawn() {
        return drawn;
    }
}
