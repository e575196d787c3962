package net.minecraft.world.entity;

import com.mojang.math.Transformation;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.util.Brightness;
import net.minecraft.world.level.Level;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Stand-in for Minecraft's Display entity: keeps what its private writers set, for the renderer to read. */
public abstract class Display extends Entity {
    private static final EntityDataAccessor<Integer> DATA_TRANSFORMATION_INTERPOLATION_START_DELTA_TICKS_ID =
            new EntityDataAccessor<>(8);

    /**
     * These values live in plain fields here, while the real entity writes each one to its synced
     * entity data, and changing them starts no interpolation.
     */
    private Transformation transformation =
            new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1), new Quaternionf());
    private int interpolationDuration;
    private BillboardConstraints billboard = BillboardConstraints.FIXED;
    private Brightness brightness;
    private float viewRange = 1.0F;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        // Setting the start delay to 0 here mirrors the real entity's defined default, so
        // startDelay() gives 0 rather than null before any write.
        getEntityData().set(DATA_TRANSFORMATION_INTERPOLATION_START_DELTA_TICKS_ID, 0, false);
    }

    private void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    private void setTransformationInterpolationDuration(int duration) {
        interpolationDuration = duration;
    }

    private void setBillboardConstraints(BillboardConstraints constraints) {
        billboard = constraints;
    }

    private void setBrightnessOverride(Brightness brightness) {
        this.brightness = brightness;
    }

    private void setViewRange(float range) {
        viewRange = range;
    }

    public Transformation transformation() {
        return transformation;
    }

    public int interpolationDuration() {
        return interpolationDuration;
    }

    public int startDelay() {
        return getEntityData().get(DATA_TRANSFORMATION_INTERPOLATION_START_DELTA_TICKS_ID);
    }

    public BillboardConstraints billboard() {
        return billboard;
    }

    /** Null when the display takes the light of where it stands. */
    public Brightness brightness() {
        return brightness;
    }

    public float viewRange() {
        return viewRange;
    }

    public enum BillboardConstraints {
        FIXED, CENTER
    }

    /** Stand-in for Minecraft's text display. */
    public static class TextDisplay extends Display {
        public static final byte FLAG_SHADOW = 1;

        private Component text = Component.literal("");
        private byte textOpacity = -1;
        private int backgroundColor = 0x40000000;
        private byte flags;

        public TextDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        private void setText(Component text) {
            this.text = text;
        }

        private void setTextOpacity(byte opacity) {
            textOpacity = opacity;
        }

        private void setBackgroundColor(int color) {
            backgroundColor = color;
        }

        private void setFlags(byte flags) {
            this.flags = flags;
        }

        public Component text() {
            return text;
        }

        public byte textOpacity() {
            return textOpacity;
        }

        public int backgroundColor() {
            return backgroundColor;
        }

        public byte flags() {
            return flags;
        }
    }
}
