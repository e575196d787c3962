package net.minecraft.world.entity;

/** Stand-in for Minecraft's entity type list: the kinds the mod and the session player spawn. */
public final class EntityTypes {
    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY = new EntityType<>(0.0F, 0.0F);
    public static final EntityType<Entity> ZOMBIE = new EntityType<>(0.6F, 1.95F);

    private EntityTypes() {}
}
