package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's SynchedEntityData: an entity's tracked values; there is no server to sync them to. */
public final class SynchedEntityData {
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    /** Force only matters for syncing, so every value is stored. */
    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        return (T) values.get(key);
    }
}
