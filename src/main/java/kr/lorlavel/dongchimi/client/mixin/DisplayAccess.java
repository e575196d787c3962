/*
 * Lets client code cast a Display to this interface to call its non-public setters for
 * transformation, interpolation duration, billboard, brightness and view range, and to read the
 * synced data key for the interpolation start delay.
 */
package kr.lorlavel.dongchimi.client.mixin;

import com.mojang.math.Transformation;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.util.Brightness;
import net.minecraft.world.entity.Display;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

// `Display`'s transformation and render settings have no public writers; for client-side
// entities they are set directly through these invokers.
@Mixin(Display.class)
public interface DisplayAccess {
    @Invoker("setTransformation")
    void dongchimi$setTransformation(Transformation transformation);

    @Invoker("setTransformationInterpolationDuration")
    void dongchimi$setInterpolationDuration(int duration);

    @Invoker("setBillboardConstraints")
    void dongchimi$setBillboard(Display.BillboardConstraints constraints);

    @Invoker("setBrightnessOverride")
    void dongchimi$setBrightness(Brightness brightness);

    @Invoker("setViewRange")
    void dongchimi$setViewRange(float range);

    /**
     * Mixin supplies the body of this static accessor, which returns the Display field's key; the
     * AssertionError is reached only if the accessor was never applied.
     */
    @Accessor("DATA_TRANSFORMATION_INTERPOLATION_START_DELTA_TICKS_ID")
    static EntityDataAccessor<Integer> dongchimi$startDelayId() {
        throw new AssertionError();
    }
}
