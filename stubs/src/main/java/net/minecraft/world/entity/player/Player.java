package net.minecraft.world.entity.player;

/** Stand-in for Minecraft's Player; the stand-in game has no player entity. */
public abstract class Player {}
