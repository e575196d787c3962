package net.minecraft.world.item;

/** Stand-in for Minecraft's Item: an item kind, named by its key in the item registry. */
public class Item {
    /** Stand-in for what a tooltip may read of the world; the stand-in tooltip reads nothing. */
    public interface TooltipContext {}
}
