package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Entity: id, level, size, position and the position the tick started from. */
public abstract class Entity {
    public double xo;
    public double yo;
    public double zo;

    private final EntityType<?> type;
    private final Level level;
    private final SynchedEntityData entityData = new SynchedEntityData();
    private int id;
    private Vec3 position = Vec3.ZERO;
    private RemovalReason removalReason;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Level level() {
        return level;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public Vec3 position() {
        return position;
    }

    public float getBbWidth() {
        return type.width;
    }

    public float getBbHeight() {
        return type.height;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** Moves without interpolation: the old position becomes the new one too. */
    public void snapTo(double x, double y, double z) {
        setPos(x, y, z);
        setOldPosAndRot(position, 0, 0);
    }

    /** The stand-in has no rotation, so only the position is kept. */
    public void setOldPosAndRot(Vec3 pos, float yRot, float xRot) {
        xo = pos.x;
        yo = pos.y;
        zo = pos.z;
    }

    /** A tick starts from where the entity stands. */
    public void tick() {
        setOldPosAndRot(position, 0, 0);
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void setRemoved(RemovalReason reason) {
        removalReason = reason;
    }

    public enum RemovalReason {
        DISCARDED
    }
}
