package net.minecraft.client.gui;

import net.minecraft.client.gui.components.toasts.ToastManager;

/** Stand-in for Minecraft's in-game GUI: owns the toasts. */
public class Gui {
    private final ToastManager toastManager = new ToastManager();

    public ToastManager toastManager() {
        return toastManager;
    }
}
