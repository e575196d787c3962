package net.minecraft.network.syncher;

/** Stand-in for Minecraft's EntityDataAccessor: the key of one tracked entity value. */
public record EntityDataAccessor<T>(int id) {}
