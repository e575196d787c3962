package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Stand-in for Minecraft's GameRenderer: owns the camera. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera mainCamera() {
        return mainCamera;
    }
}
