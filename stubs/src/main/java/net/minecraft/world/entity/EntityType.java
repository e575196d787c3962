package net.minecraft.world.entity;

/** Stand-in for Minecraft's EntityType: the size of one kind of entity. */
public final class EntityType<T extends Entity> {
    final float width;
    final float height;

    EntityType(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
