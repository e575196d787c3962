package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Camera: the player's eye; the stand-in player stands still at the origin. */
public class Camera {
    private final Vec3 position = Vec3.ZERO;

    public Vec3 position() {
        return position;
    }
}
