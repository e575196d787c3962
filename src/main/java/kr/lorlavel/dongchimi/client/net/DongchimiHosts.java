package kr.lorlavel.dongchimi.client.net;

import java.util.Arrays;
import java.util.Locale;

/** Whether a host is in the mod's own domain or listed in the comma-separated {@code extra} hosts. */
public final class DongchimiHosts {
    private static final String DOMAIN = "mod-host.example";

    private DongchimiHosts() {}

    public static boolean allowed(String host, String extra) {
        if (host == null || host.isBlank()) return false;
        String lower = host.trim().toLowerCase(Locale.ROOT);
        // Drops a fully qualified trailing dot before comparing.
        if (lower.endsWith(".")) lower = lower.substring(0, lower.length() - 1);
        // The leading dot stops names that only end in the same text from matching.
        if (lower.equals(DOMAIN) || lower.endsWith("." + DOMAIN)) return true;
        String finalLower = lower;
        return extra != null && Arrays.stream(extra.split(",")).map(value -> value.trim().toLowerCase(Locale.ROOT)).anyMatch(finalLower::equals);
    }
}
