package net.minecraft.network.protocol.game;

/** Stand-in for Minecraft's login packet: the player's entity id in the new level. */
public record ClientboundLoginPacket(int playerId) {}
