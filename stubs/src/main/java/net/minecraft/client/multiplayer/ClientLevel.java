package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ClientLevel: adds, ticks and removes the entities this client knows. */
public class ClientLevel extends Level {
    public void addEntity(Entity entity) {
        // An entity with the same id is overwritten silently here, while Minecraft first removes
        // the old one as DISCARDED.
        entities.put(entity.getId(), entity);
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = entities.remove(id);
        if (entity != null) entity.setRemoved(reason);
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities.values());
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public void tickEntities() {
        entities.values().forEach(Entity::tick);
    }
}
