package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's Registry: values by identifier and identifiers by value. */
public final class Registry<T> {
    private final Map<Identifier, T> values = new HashMap<>();
    private final Map<T, Identifier> keys = new IdentityHashMap<>();

    public static <T> T register(Registry<T> registry, Identifier key, T value) {
        // A duplicate key overwrites the old value here, while Minecraft's registry throws
        // IllegalStateException on a duplicate key.
        registry.values.put(key, value);
        registry.keys.put(value, key);
        return value;
    }

    public Identifier getKey(T value) {
        return keys.get(value);
    }

    public T getValue(Identifier key) {
        return values.get(key);
    }
}
