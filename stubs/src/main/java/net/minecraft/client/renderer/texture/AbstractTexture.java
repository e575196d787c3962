package net.minecraft.client.renderer.texture;

/** Stand-in for Minecraft's AbstractTexture: something the texture manager can hold. */
public abstract class AbstractTexture {}
