package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.RegistryAccess;

/** Stand-in for Minecraft's RegistryOps: a format's ops together with the registries a codec may look up. */
public record RegistryOps<T>(DynamicOps<T> delegate, RegistryAccess registries) implements DynamicOps<T> {
    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, RegistryAccess registries) {
        return new RegistryOps<>(delegate, registries);
    }
}
