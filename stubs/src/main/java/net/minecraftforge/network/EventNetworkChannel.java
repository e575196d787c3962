package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Stand-in for Forge's EventNetworkChannel: payloads on its name become events for its listener. */
public class EventNetworkChannel {
    private final Identifier name;

    EventNetworkChannel(Identifier name) {
        this.name = name;
    }

    public EventNetworkChannel addListener(Consumer<CustomPayloadEvent> listener) {
        ClientPacketListener.CHANNELS.put(name, buffer ->
                listener.accept(new CustomPayloadEvent(buffer, new CustomPayloadEvent.Context(true))));
        return this;
    }

    public void send(FriendlyByteBuf buffer, Connection connection) {
        connection.send(name, buffer);
    }
}
