/*
 * Shows per-mob bars and short-lived hit numbers as client-only text displays. receive decodes a
 * message and routes it to bar, which creates or refreshes one bar per entity id, or to hit, which
 * spawns a number near the victim on the camera side. tick advances the now counter that bar
 * expiry is measured in, keeps live bars on their mobs, drops the rest, then steps each number
 * through its rise and fall. reset discards every display and empties both collections but leaves
 * now running.
 */
package kr.lorlavel.dongchimi.client.mob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import kr.lorlavel.dongchimi.client.mixin.TextDisplayAccess;
import kr.lorlavel.dongchimi.client.net.Wire;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Mob bars over heads and floating hit numbers, drawn with client-only text displays.
 */
public final class MobDisplay {
    public static final MobDisplay INSTANCE = new MobDisplay();

    private static final float BAR_SCALE = 0.7F;
    private static final float BAR_HEAD_ROOM = 0.15F;
    private static final float BAR_VIEW_RANGE = 0.5F;
    // Hit numbers start at this fraction of the victim's height.
    private static final double HIT_HEIGHT = 0.7;
    /**
     * Extra distance past half the victim's width, so a number spawns just outside its box on the
     * camera side.
     */
    private static final double PULL = 0.25;

    private static final float START_SCALE = 0.4F;
    private static final float PEAK_SCALE = 1.1F;
    private static final float CRIT_PEAK_SCALE = 1.6F;
    private static final float END_SCALE = 0.35F;
    private static final double RISE = 0.45;
    private static final double FALL = 0.55;
    // Sideways drift, to either side, so stacked hits do not overlap.
    private static final double DRIFT_MIN = 0.25;
    private static final double DRIFT_MAX = 0.6;
    private static final int RISE_TICKS = 3;
    private static final int FALL_TICKS = 12;
    private static final byte END_OPACITY = (byte) 0x90;
    private static final int FULL_BRIGHT = 15;

    /**
     * Hits arriving while this many numbers are alive are dropped.
     */
    private static final int MAX_NUMBERS = 64;
    // Once this many bars exist, new ones are not spawned.
    private static final int MAX_BARS = 128;

    /**
     * expiresAt is a value of now; the bar is dropped on the first tick where now reaches it.
     */
    private record Bar(Display.TextDisplay display, int expiresAt) {
    }

    private static final class Number {
        final Display.TextDisplay display;
        final boolean critical;
        /**
         * A random sign times a value in [0.25, 0.6); for example -0.45 sends the number to the
         * left, ending 0.45 units off to that side.
         */
        final double drift = (ThreadLocalRandom.current().nextBoolean() ? 1 : -1)
                * ThreadLocalRandom.current().nextDouble(DRIFT_MIN, DRIFT_MAX);
        int age;

        Number(Display.TextDisplay display, boolean critical) {
            this.display = display;
            this.critical = critical;
        }
    }

    /**
     * Keyed by the mob's entity id, so each mob has at most one bar.
     */
    private final Map<Integer, Bar> bars = new HashMap<>();
    private final List<Number> numbers = new ArrayList<>();
    private int now;

    private MobDisplay() {
    }

    public void receive(int type, Wire.Reader reader) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }

        switch (type) {
            // Java evaluates the arguments left to right, so the fields are read in wire order:
            // id, JSON, then time to live.
            case Wire.MOB_BAR -> bar(level, reader.varInt(), reader.utf(), reader.varInt());
            case Wire.HIT -> hit(level, reader.varInt(), reader.utf(), reader.bool());
            default -> throw new IllegalArgumentException("not a mob message " + type);
        }
    }

    private void bar(ClientLevel level, int entityId, String json, int ttlTicks) {
        Entity mob = level.getEntity(entityId);
        Component text = LocalText.parse(level, json);
        if (mob == null || text == null) {
            // Unknown entity or unreadable text.
            return;
        }

        Bar existing = bars.get(entityId);
        // A live bar only gets new text and a later expiry; if its display was removed, a new one
        // is spawned and replaces the entry.
        if (existing != null && !existing.display().isRemoved()) {
            ((TextDisplayAccess) existing.display()).dongchimi$setText(text);
            bars.put(entityId, new Bar(existing.display(), now + ttlTicks));
            return;
        }

        // The cap also counts expired entries until the next tick removes them.
        if (bars.size() >= MAX_BARS) {
            return;
        }

        Display.TextDisplay display = LocalText.spawn(level, overhead(mob), text, (byte) 0);
        LocalText.viewRange(display, BAR_VIEW_RANGE);
        LocalText.transform(display, 0, BAR_HEAD_ROOM, BAR_SCALE, 0);
        bars.put(entityId, new Bar(display, now + ttlTicks));
    }

    private void hit(ClientLevel level, int targetId, String json, boolean critical) {
        Entity victim = level.getEntity(targetId);
        Component text = LocalText.parse(level, json);
        Vec3 camera = Minecraft.getInstance().gameRenderer.mainCamera().position();
        if (victim == null || text == null || numbers.size() >= MAX_NUMBERS) {
            return;
        }

        // For a mob 1.8 tall and 0.6 wide, the number starts 1.26 above its feet and then moves
        // 0.55 toward the camera.
        Vec3 at = victim.position().add(0, victim.getBbHeight() * HIT_HEIGHT, 0);
        Vec3 toward = camera.subtract(at);
        // A zero vector cannot be normalized, so a camera exactly at the point leaves the number
        // where it is.
        if (toward.lengthSqr() > 0) {
            at = at.add(toward.normalize().scale(victim.getBbWidth() / 2 + PULL));
        }

        Display.TextDisplay display = LocalText.spawn(level, at, text, Display.TextDisplay.FLAG_SHADOW);
        LocalText.brightness(display, FULL_BRIGHT);
        LocalText.transform(display, 0, 0, START_SCALE, 0);
        numbers.add(new Number(display, critical));
    }

    public void tick() {
        now++;

        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }

        // A bar survives only while its mob exists and is not removed, the bar has not expired and
        // its display is alive; otherwise the display is discarded and the entry dropped.
        bars.entrySet().removeIf(entry -> {
            Bar bar = entry.getValue();
            Entity mob = level.getEntity(entry.getKey());
            if (mob != null && !mob.isRemoved() && now < bar.expiresAt() && !bar.display().isRemoved()) {
                follow(bar.display(), mob);
                return false;
            }

            discard(bar.display());
            return true;
        });

        // animate returns true once a number is finished, which removes it from the list.
        numbers.removeIf(this::animate);
    }

    private boolean animate(Number number) {
        number.age++;
        Display.TextDisplay display = number.display;
        if (number.age == 1) {
            // The rise starts on the first tick after spawn, from the spawn transform.
            LocalText.transform(
                    display,
                    (float) (number.drift / RISE_TICKS),
                    (float) RISE,
                    number.critical ? CRIT_PEAK_SCALE : PEAK_SCALE,
                    RISE_TICKS);
        } else if (number.age == RISE_TICKS + 1) {
            // At age 4 the fall starts: over 12 ticks x goes to the full drift, y to -0.55 and
            // scale to 0.35 while the text fades; the rise had moved x only to drift / 3, for
            // example 0.15 for a drift of 0.45.
            LocalText.transform(display, (float) number.drift, -(float) FALL, END_SCALE, FALL_TICKS);
            ((TextDisplayAccess) display).dongchimi$setTextOpacity(END_OPACITY);
        } else if (number.age >= RISE_TICKS + 1 + FALL_TICKS) {
            // At age 16, after the fall has had its 12 ticks, the display is removed.
            discard(display);
            return true;
        }

        return display.isRemoved();
    }

    private static void follow(Display.TextDisplay display, Entity mob) {
        // The previous position is moved too, so the plate interpolates along with the mob.
        display.setOldPosAndRot(new Vec3(mob.xo, mob.yo + mob.getBbHeight(), mob.zo), 0, 0);
        Vec3 head = overhead(mob);
        display.setPos(head.x, head.y, head.z);
    }

    private static Vec3 overhead(Entity mob) {
        return mob.position().add(0, mob.getBbHeight(), 0);
    }

    private static void discard(Display.TextDisplay display) {
        // Skipping removed displays avoids a second removal; only displays in a ClientLevel are
        // removed by id.
        if (!display.isRemoved() && display.level() instanceof ClientLevel level) {
            level.removeEntity(display.getId(), Entity.RemovalReason.DISCARDED);
        }
    }

    /**
     * Each display is taken out of the level before the collections are emptied, so none is left
     * behind without a reference.
     */
    public void reset() {
        bars.values().forEach(bar -> discard(bar.display()));
        bars.clear();
        numbers.forEach(number -> discard(number.display));
        numbers.clear();
    }
}
