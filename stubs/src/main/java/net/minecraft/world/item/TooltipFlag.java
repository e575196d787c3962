package net.minecraft.world.item;

/** Stand-in for Minecraft's TooltipFlag: whether advanced tooltips are on; the stand-in tooltip has one form. */
public interface TooltipFlag {}
