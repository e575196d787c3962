package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ToastManager: the toasts waiting to be shown, in order. */
public class ToastManager {
    private final List<SystemToast> waiting = new ArrayList<>();

    public void addToast(SystemToast toast) {
        waiting.add(toast);
    }

    /** Shows the waiting toasts: they leave the list. */
    public List<SystemToast> show() {
        List<SystemToast> shown = List.copyOf(waiting);
        waiting.clear();
        return shown;
    }
}
