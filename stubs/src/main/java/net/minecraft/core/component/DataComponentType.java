package net.minecraft.core.component;

/** Stand-in for Minecraft's DataComponentType: the name of one kind of item data. */
public record DataComponentType<T>(String name) {}
