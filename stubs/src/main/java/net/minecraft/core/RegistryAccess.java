package net.minecraft.core;

/** Stand-in for Minecraft's RegistryAccess: the registries a level hands to codecs; the stand-in text codec needs none. */
public final class RegistryAccess {
    public static final RegistryAccess EMPTY = new RegistryAccess();

    private RegistryAccess() {}
}
