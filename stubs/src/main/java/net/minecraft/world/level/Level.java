package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's Level: the entities in it, by id. */
public abstract class Level {
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public Entity getEntity(int id) {
        return entities.get(id);
    }
}
