package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's LevelLoadingScreen: its background is the menu background, stretched over the screen. */
public class LevelLoadingScreen {
    private static final Identifier MENU_BACKGROUND = Identifier.withDefaultNamespace("textures/gui/menu_background.png");

    private LevelLoadingScreen.Reason reason;

    public LevelLoadingScreen(Reason reason) {
        this.reason = reason;
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blit(MENU_BACKGROUND, 0, 0, graphics.guiWidth(), graphics.guiHeight(), 0, 1, 0, 1);
    }

    /** Why the level is loading. */
    public enum Reason {
        OTHER
    }
}
