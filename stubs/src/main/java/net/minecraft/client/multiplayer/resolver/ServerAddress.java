package net.minecraft.client.multiplayer.resolver;

/** Stand-in for Minecraft's ServerAddress: "host" or "host:port", 25565 by default. */
public record ServerAddress(String host, int port) {
    public static ServerAddress parseString(String text) {
        int colon = text.lastIndexOf(':');
        String port = colon < 0 ? "" : text.substring(colon + 1);
        // Any one to five digits pass as the port here, even 70000, which the real parser rejects.
        return port.matches("[0-9]{1,5}")
                ? new ServerAddress(text.substring(0, colon), Integer.parseInt(port))
                : new ServerAddress(text, 25565);
    }

    public String getHost() {
        return host;
    }
}
