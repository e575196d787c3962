/*
 * Replays a scripted client session. Each line that is not blank and does not start with # is
 * echoed as "> line", run as one step, and followed by a dump of what the player would see. A step
 * either builds a server message with Wire.Writer and hands it to the listener as the mod's custom
 * payload, or drives the game directly by adding entities, ticking, building tooltips or drawing
 * the loading screen. The connect step creates the listener and level that most other steps need.
 * After each step one more tick runs, and then show() prints session open and close changes,
 * drained outgoing packets, text displays and toasts.
 */
package example;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.lorlavel.dongchimi.client.DongchimiClient;
import kr.lorlavel.dongchimi.client.live.LiveAssets;
import kr.lorlavel.dongchimi.client.net.ModPayload;
import kr.lorlavel.dongchimi.client.net.Wire;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;

/**
 * Plays a session from a text file, a step a line, as the game and the server would, and prints after each step what
 * the player would see. The stand-in loader starts it as the game's main class: {@code Session <session file>}.
 */
public final class Session {
    /**
     * The index of each name is the kind number written on the wire, so model is 0, pdc 1 and
     * material 2; rules() parses any other word as a raw number instead.
     */
    private static final List<String> RULE_KINDS = List.of("model", "pdc", "material");
    /**
     * These are the only steps allowed before connect has created a listener; any other step
     * prints "not connected" and is skipped.
     */
    private static final List<String> OFFLINE_STEPS = List.of("connect", "tick", "tooltip", "loading", "wait");

    private final Minecraft minecraft = Minecraft.getInstance();
    /**
     * Null until the first connect step; each later connect replaces it with a fresh listener and
     * login.
     */
    private ClientPacketListener listener;
    private ClientLevel level;
    /**
     * The session state last printed, so show() reports only changes.
     */
    private boolean open;

    public static void main(String[] args) throws Exception {
        var session = new Session();
        // args[0] is the session file, and the whole file is read before the first step runs.
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // The "> " prefix marks where each step's output begins, and Play splits the output
            // into steps on it.
            System.out.println("> " + line);
            session.step(line);
            session.show();
        }
    }

    private void step(String line) throws Exception {
        // Runs of spaces separate words, so extra spacing is harmless, but a missing argument
        // throws and ends the whole replay.
        String[] words = line.split(" +");
        if (listener == null && !OFFLINE_STEPS.contains(words[0])) {
            System.out.println("  not connected");
            return;
        }
        switch (words[0]) {
            case "connect" -> {
                // words[1] is the server address the listener reports; a second connect acts as a
                // fresh login on a new listener.
                listener = new ClientPacketListener(new Connection(), new ServerData("server", words[1]));
                listener.handleLogin(new ClientboundLoginPacket(1));
                level = minecraft.level;
            }
            // The number is the protocol the server asks for; any reply is printed later by
            // show().
            case "hello" -> receive(new Wire.Writer(Wire.HELLO_REQUEST).varInt(number(words[1])));
            case "mob" -> mob(number(words[1]), new Vec3(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
            case "remove" -> level.removeEntity(number(words[1]), Entity.RemovalReason.DISCARDED);
            // The text is everything after the third word, kept whole by the split limit of 4 so
            // it may hold spaces; the frame carries the id, then the text, then the second number,
            // which is not the order they are typed.
            case "bar" -> receive(new Wire.Writer(Wire.MOB_BAR).varInt(number(words[1])).utf(line.split(" +", 4)[3]).varInt(number(words[2])));
            // Same shape as bar, except that the second word is a boolean written after the text.
            case "hit" -> receive(new Wire.Writer(Wire.HIT).varInt(number(words[1])).utf(line.split(" +", 4)[3]).bool(Boolean.parseBoolean(words[2])));
            case "rules", "done" -> rules(words);
            // The hex bytes go in without any framing, so malformed messages can be fed to the
            // mod.
            case "send" -> listener.handleCustomPayload(ModPayload.ID, HexFormat.of().parseHex(words[1]));
            case "tick" -> {
                // With no count a single tick runs; "tick 0" runs none.
                for (int i = words.length > 1 ? number(words[1]) : 1; i > 0; i--) minecraft.runTick(true);
            }
            case "tooltip" -> tooltip(words);
            case "loading" -> loading(number(words[1]), number(words[2]));
            case "wait" -> waitForRefresh();
            case "disconnect" -> listener.onDisconnect(new DisconnectionDetails(Component.literal("Disconnected")));
            default -> System.out.println("  unknown step");
        }
        // The frame after the step runs the work queued for the game thread.
        minecraft.runTick(false);
    }

    /**
     * A word that is not an integer throws NumberFormatException, which main does not catch, so
     * one bad step stops the replay.
     */
    private static int number(String word) {
        return Integer.parseInt(word);
    }

    /**
     * Every built frame arrives through the mod's payload id, just as a server message would.
     */
    private void receive(Wire.Writer frame) {
        listener.handleCustomPayload(ModPayload.ID, frame.bytes());
    }

    /** A mob appears, or moves when it is already there. */
    private void mob(int id, Vec3 at) {
        Entity mob = level.getEntity(id);
        if (mob != null) {
            mob.setPos(at.x, at.y, at.z);
            return;
        }
        mob = new Entity(EntityTypes.ZOMBIE, level) {};
        // The script's number becomes the entity id, so bar and hit steps can refer to the mob by
        // that same number.
        mob.setId(id);
        mob.snapTo(at.x, at.y, at.z);
        level.addEntity(mob);
    }

    /** Each rule is {@code kind:key:id:secret}; the kind is a name or a number. */
    private void rules(String[] words) {
        // The frame holds the message type and the rule count, then each rule's kind, key, id and
        // secret flag; done uses the same layout.
        var frame = new Wire.Writer(words[0].equals("rules") ? Wire.COLLECTION_RULES : Wire.COLLECTION_DONE).varInt(words.length - 1);
        for (String rule : Arrays.copyOfRange(words, 1, words.length)) {
            // The -1 limit keeps empty fields, so "material::cod:false" gives an empty key and
            // "pdc:fish:salmon:true" gives kind 1, key fish, id salmon, secret true; fewer than
            // four fields throw.
            String[] part = rule.split(":", -1);
            int kind = RULE_KINDS.indexOf(part[0]);
            frame.varInt(kind >= 0 ? kind : number(part[0])).utf(part[1]).utf(part[2]).bool(Boolean.parseBoolean(part[3]));
        }
        receive(frame);
    }

    private void tooltip(String[] words) {
        Identifier id = Identifier.parse(words[1]);
        Item item = BuiltInRegistries.ITEM.getValue(id);
        // An unknown id gets a fresh item registered, so a made-up namespace still yields a stack,
        // and later lookups of that id find it.
        var stack = new ItemStack(item != null ? item : Registry.register(BuiltInRegistries.ITEM, id, new Item()), 1);
        var values = new CompoundTag();
        for (String option : Arrays.copyOfRange(words, 2, words.length)) {
            // An option is model=<id> or pdc.<key>=<value>; any other key still loses its first
            // four characters, and a key shorter than that throws.
            String[] pair = option.split("=", 2);
            if (pair[0].equals("model")) stack.set(DataComponents.ITEM_MODEL, Identifier.parse(pair[1]));
            else values.putString(pair[0].substring("pdc.".length()), pair[1]);
        }
        // Values are nested under PublicBukkitValues in custom data, and only when at least one
        // was given, so a plain item carries no custom data.
        if (!values.isEmpty()) {
            var tag = new CompoundTag();
            tag.put("PublicBukkitValues", values);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
        for (Component line : stack.getTooltipLines(null, null, null)) {
            // Only a colour on the top-level component is printed, as six hex digits.
            Integer color = line instanceof MutableComponent part ? part.color() : null;
            System.out.println("  tooltip " + line.getString() + (color == null ? "" : " (#%06X)".formatted(color)));
        }
    }

    private void loading(int width, int height) {
        // The extractor records blits at the requested screen size instead of drawing them, so
        // tests can read how the background art was placed and cropped.
        var graphics = new GuiGraphicsExtractor(width, height);
        new LevelLoadingScreen(LevelLoadingScreen.Reason.OTHER).extractBackground(graphics, 0, 0, 0);
        for (GuiGraphicsExtractor.Blit blit : graphics.drawn()) {
            // Only dynamic textures get their pixel size printed.
            String image = minecraft.getTextureManager().getTexture(blit.texture()) instanceof DynamicTexture texture
                    ? ", image %dx%d".formatted(texture.getPixels().getWidth(), texture.getPixels().getHeight()) : "";
            System.out.printf("  drew %s at %d,%d size %dx%d u %.3f-%.3f v %.3f-%.3f%s%n", blit.texture(), blit.x(), blit.y(),
                    blit.width(), blit.height(), blit.u0(), blit.u1(), blit.v0(), blit.v1(), image);
        }
    }

    /** The mod shows no sign of a running refresh but its own flag, so that is read. */
    private static void waitForRefresh() throws Exception {
        // Because this reads a private field by name, a rename makes getDeclaredField throw and
        // stops the replay.
        Field running = LiveAssets.class.getDeclaredField("running");
        running.setAccessible(true);
        // Polls every 20 ms with no timeout, so a refresh that never ends hangs the run.
        var flag = (AtomicBoolean) running.get(LiveAssets.INSTANCE);
        while (flag.get()) Thread.sleep(20);
    }

    private void show() {
        // Comparing with the last printed state prints each open or close once, on the step where
        // it changed.
        if (DongchimiClient.onlineOnDongchimi() != open) {
            open = !open;
            System.out.println(open ? "  session open" : "  session closed");
        }
        // takeSent drains the outbox, so each packet is printed once, after the step that caused
        // it.
        for (Connection.Sent sent : listener == null ? List.<Connection.Sent>of() : listener.getConnection().takeSent()) {
            var frame = new Wire.Reader(sent.body());
            int type = frame.type();
            // A hello reply is decoded in its field order (protocol, version, loader); any other
            // message is printed as hex.
            System.out.println(type == Wire.HELLO
                    ? "  sent hello reply: protocol %d, version %s, loader %s".formatted(frame.varInt(), frame.utf(), frame.utf())
                    : "  sent " + HexFormat.of().formatHex(sent.body()));
        }
        // Only text displays are listed; bars and hit numbers appear here.
        for (Entity entity : level == null ? List.<Entity>of() : level.entitiesForRendering()) {
            if (entity instanceof Display.TextDisplay display) System.out.println("  " + describe(display));
        }
        for (SystemToast toast : minecraft.gui.toastManager().show()) {
            System.out.println("  toast " + toast.title().getString() + ": " + toast.message().getString());
        }
    }

    /**
     * Prints the current and previous position, translation, scale, interpolation timing, opacity,
     * background, flags, billboard, block light and view range on one line, so tests can match any
     * of them as text.
     */
    private static String describe(Display.TextDisplay display) {
        Vec3 at = display.position();
        var move = display.transformation().translation();
        return ("display %d \"%s\" at %.2f,%.2f,%.2f from %.2f,%.2f,%.2f | move %.2f,%.2f scale %.2f over %d ticks after %d"
                + " | opacity 0x%02x background 0x%08x flags %d | %s light %s range %.2f").formatted(
                display.getId(), display.text().getString(), at.x, at.y, at.z, display.xo, display.yo, display.zo,
                move.x, move.y, display.transformation().scale().x, display.interpolationDuration(), display.startDelay(),
                display.textOpacity() & 0xFF, display.backgroundColor(), display.flags(), display.billboard(),
                display.brightness() == null ? "-" : display.brightness().block(), display.viewRange());
    }
}
