package net.minecraft;

/** Stand-in for Minecraft's WorldVersion: the game version's name. */
public record WorldVersion(String name) {}
