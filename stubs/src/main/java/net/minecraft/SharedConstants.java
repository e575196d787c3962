package net.minecraft;

/** Stand-in for Minecraft's SharedConstants: the version of the stand-in game. */
public final class SharedConstants {
    private static final WorldVersion CURRENT = new WorldVersion("1.21.11");

    private SharedConstants() {}

    public static WorldVersion getCurrentVersion() {
        return CURRENT;
    }
}
