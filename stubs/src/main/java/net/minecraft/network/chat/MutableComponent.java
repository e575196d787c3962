package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Minecraft's MutableComponent: literal or translated text, a colour and appended parts. Keys are
 * translated with the mod's en_us.json, the one language file the stand-in game has.
 */
public final class MutableComponent implements Component {
    private static final String LANGUAGE = "assets/dongchimi/lang/en_us.json";
    private static Map<String, String> english;

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Integer color;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withColor(int rgb) {
        color = rgb;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Null when no colour was set. */
    public Integer color() {
        return color;
    }

    @Override
    public String getString() {
        var out = new StringBuilder(text != null ? text : translated());
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    /** An unknown key shows as itself. */
    private String translated() {
        String pattern = english().get(key);
        if (pattern == null) return key;
        // String.format accepts any specifier and throws on a missing argument, while Minecraft's
        // translation handles only %s, %n$s and %% and does not throw from getString.
        return String.format(Locale.ROOT, pattern,
                Arrays.stream(args).map(arg -> arg instanceof Component part ? part.getString() : arg).toArray());
    }

    private static synchronized Map<String, String> english() {
        if (english == null) {
            english = new HashMap<>();
            try (InputStream in = MutableComponent.class.getClassLoader().getResourceAsStream(LANGUAGE)) {
                if (in != null) {
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(entry -> english.put(entry.getKey(), entry.getValue().getAsString()));
                }
            } catch (IOException unreadable) {
                english.clear();
            }
        }
        return english;
    }
}
