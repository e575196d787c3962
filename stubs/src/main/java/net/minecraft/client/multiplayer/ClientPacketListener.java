package net.minecraft.client.multiplayer;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's ClientPacketListener: login, custom payloads handed to the loaders' channels, disconnect. */
public class ClientPacketListener {
    /** What the loader registered for each custom payload channel. */
    public static final Map<Identifier, Consumer<FriendlyByteBuf>> CHANNELS = new ConcurrentHashMap<>();

    private final Connection connection;
    private final ServerData serverData;

    public ClientPacketListener(Connection connection, ServerData serverData) {
        this.connection = connection;
        this.serverData = serverData;
    }

    public Connection getConnection() {
        return connection;
    }

    public ServerData getServerData() {
        return serverData;
    }

    /** The player joins a new level on this connection. */
    public void handleLogin(ClientboundLoginPacket packet) {
        Minecraft.getInstance().level = new ClientLevel();
        Minecraft.getInstance().setConnection(this);
    }

    /** A payload on a channel nobody registered is dropped. */
    public void handleCustomPayload(Identifier channel, byte[] body) {
        Consumer<FriendlyByteBuf> handler = CHANNELS.get(channel);
        if (handler != null) handler.accept(new FriendlyByteBuf(Unpooled.wrappedBuffer(body)));
    }

    public void onDisconnect(DisconnectionDetails details) {
        Minecraft.getInstance().level = null;
        Minecraft.getInstance().setConnection(null);
    }
}
