package net.minecraft.util;

/** Stand-in for Minecraft's Brightness: block and sky light levels. */
public record Brightness(int block, int sky) {}
