package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Minecraft's ComponentSerialization: reads JSON text components made of a string, or of "text" or
 * "translate" with an optional "color" and "extra" list. Anything else is an error result.
 */
public final class ComponentSerialization {
    private static final Set<String> FIELDS = Set.of("text", "translate", "color", "extra");
    private static final Map<String, Integer> COLORS = Map.ofEntries(
            Map.entry("black", 0x000000), Map.entry("dark_blue", 0x0000AA), Map.entry("dark_green", 0x00AA00),
            Map.entry("dark_aqua", 0x00AAAA), Map.entry("dark_red", 0xAA0000), Map.entry("dark_purple", 0xAA00AA),
            Map.entry("gold", 0xFFAA00), Map.entry("gray", 0xAAAAAA), Map.entry("dark_gray", 0x555555),
            Map.entry("blue", 0x5555FF), Map.entry("green", 0x55FF55), Map.entry("aqua", 0x55FFFF),
            Map.entry("red", 0xFF5555), Map.entry("light_purple", 0xFF55FF), Map.entry("yellow", 0xFFFF55),
            Map.entry("white", 0xFFFFFF));

    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(read(input));
            } catch (RuntimeException malformed) {
                return DataResult.error(malformed.getMessage());
            }
        }
    };

    private ComponentSerialization() {}

    private static Component read(Object json) {
        if (json instanceof JsonPrimitive string && string.isString()) return Component.literal(string.getAsString());
        // A JSON array fails here, while Minecraft reads a list as its first element with the rest
        // appended.
        if (!(json instanceof JsonObject object)) throw new IllegalArgumentException("not a text component: " + json);
        for (String field : object.keySet()) {
            // Any field except these four fails here, unlike Minecraft's codec, which also reads
            // "with", bold, italic, clickEvent and other style fields.
            if (!FIELDS.contains(field)) throw new IllegalArgumentException("unknown field " + field);
        }
        MutableComponent component;
        if (object.has("text")) component = Component.literal(object.get("text").getAsString());
        else if (object.has("translate")) component = Component.translatable(object.get("translate").getAsString());
        else throw new IllegalArgumentException("neither text nor translate");
        if (object.has("color")) component.withColor(color(object.get("color").getAsString()));
        if (object.has("extra")) object.getAsJsonArray("extra").forEach(part -> component.append(read(part)));
        return component;
    }

    /** "#RRGGBB" or one of the sixteen named colours. */
    private static int color(String name) {
        if (name.matches("#[0-9a-fA-F]{6}")) return Integer.parseInt(name.substring(1), 16);
        Integer named = COLORS.get(name);
        if (named == null) throw new IllegalArgumentException("unknown color " + name);
        return named;
    }
}
