package net.minecraftforge.network;

import net.minecraft.resources.Identifier;

/** Stand-in for Forge's ChannelBuilder: names a channel and builds it. */
public final class ChannelBuilder {
    private final Identifier name;

    private ChannelBuilder(Identifier name) {
        this.name = name;
    }

    public static ChannelBuilder named(Identifier name) {
        return new ChannelBuilder(name);
    }

    /** The server may lack the channel; the stand-in never refuses a connection, so this is only noted. */
    public ChannelBuilder optional() {
        return this;
    }

    public EventNetworkChannel eventNetworkChannel() {
        return new EventNetworkChannel(name);
    }
}
