package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's SystemToast: a title and a message in the corner of the screen. */
public class SystemToast {
    private final Component title;
    private final Component message;

    private SystemToast(Component title, Component message) {
        this.title = title;
        this.message = message;
    }

    public static void add(ToastManager manager, SystemToastId id, Component title, Component message) {
        manager.addToast(new SystemToast(title, message));
    }

    public Component title() {
        return title;
    }

    public Component message() {
        return message;
    }

    /** Stand-in for the kind of a system toast. */
    public static class SystemToastId {}
}
