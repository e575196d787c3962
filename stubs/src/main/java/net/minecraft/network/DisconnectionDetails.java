package net.minecraft.network;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's DisconnectionDetails: why the connection ended. */
public record DisconnectionDetails(Component reason) {}
