/*
 * Builds TextDisplay entities inside the client level with no server entity behind them,
 * configuring them through the DisplayAccess and TextDisplayAccess invokers. spawn creates,
 * centers and adds one; brightness, viewRange and transform then adjust it, and parse turns
 * component JSON into text or null.
 */
package kr.lorlavel.dongchimi.client.mob;

import com.google.gson.JsonParser;
import com.mojang.math.Transformation;
import com.mojang.serialization.JsonOps;

import java.util.concurrent.atomic.AtomicInteger;

import kr.lorlavel.dongchimi.client.mixin.DisplayAccess;
import kr.lorlavel.dongchimi.client.mixin.TextDisplayAccess;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.Brightness;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Spawns and adjusts `TextDisplay` entities that exist only on this client.
 */
final class LocalText {
    // Negative ids, counting down, for entities that exist only on this client.
    private static final AtomicInteger NEXT_ID = new AtomicInteger(-1_000_000);

    private LocalText() {
    }

    static Display.TextDisplay spawn(ClientLevel level, Vec3 at, Component text, byte flags) {
        Display.TextDisplay display = new Display.TextDisplay(EntityTypes.TEXT_DISPLAY, level);
        // The first spawn gets id -1000000, the next -1000001, and so on; the atomic counter keeps
        // ids distinct even across threads.
        display.setId(NEXT_ID.getAndDecrement());
        display.snapTo(at.x, at.y, at.z);
        DisplayAccess access = (DisplayAccess) display;
        access.dongchimi$setBillboard(Display.BillboardConstraints.CENTER);
        TextDisplayAccess textAccess = (TextDisplayAccess) display;
        textAccess.dongchimi$setText(text);
        // A zero ARGB color has zero alpha, so no backdrop is drawn behind the text.
        textAccess.dongchimi$setBackgroundColor(0);
        textAccess.dongchimi$setFlags(flags);
        // The entity joins the level only after it is fully set, so it does not appear with
        // default text or billboard.
        level.addEntity(display);
        return display;
    }

    static void brightness(Display.TextDisplay display, int level) {
        ((DisplayAccess) display).dongchimi$setBrightness(new Brightness(level, level));
    }

    static void viewRange(Display.TextDisplay display, float range) {
        ((DisplayAccess) display).dongchimi$setViewRange(range);
    }

    static void transform(Display.TextDisplay display, float x, float y, float scale, int interpolationTicks) {
        DisplayAccess access = (DisplayAccess) display;
        // The start delay is set to 0 with the force flag, so it counts as changed even when it is
        // already 0.
        display.getEntityData().set(DisplayAccess.dongchimi$startDelayId(), 0, true);
        access.dongchimi$setInterpolationDuration(interpolationTicks);
        // Translation stays in the display's plane with z at 0, both rotations are identity and
        // scale is uniform; for example scale 0.7 shrinks the text to 70 percent.
        access.dongchimi$setTransformation(new Transformation(
                new Vector3f(x, y, 0.0F),
                new Quaternionf(),
                new Vector3f(scale, scale, scale),
                new Quaternionf()));
    }

    static Component parse(ClientLevel level, String json) {
        try {
            // RegistryOps lets the codec resolve registry-backed parts of the component; a codec
            // error gives an empty result and so null.
            return ComponentSerialization.CODEC.parse(
                    RegistryOps.create(JsonOps.INSTANCE, level.registryAccess()),
                    JsonParser.parseString(json)).result().orElse(null);
        } catch (RuntimeException malformed) {
            // Malformed JSON yields no text instead of an exception.
            return null;
        }
    }
}
