package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Stand-in for Fabric's ClientPlayNetworking: payloads are decoded by the clientbound codec and handed to the
 * receiver on the game thread; sends go out through the serverbound codec.
 */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    /** False, and the first receiver kept, when the channel already has one. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return ClientPacketListener.CHANNELS.putIfAbsent(type.id(), buffer -> {
            T payload = PayloadTypeRegistry.clientboundPlay().codec(type).decode(buffer);
            Minecraft.getInstance().execute(() -> handler.receive(payload, Minecraft::getInstance));
        }) == null;
    }

    /** Only while connected, and only for a type registered to go to the server. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().getConnection() != null && PayloadTypeRegistry.serverboundPlay().codec(type) != null;
    }

    public static void send(CustomPacketPayload payload) {
        var buffer = new FriendlyByteBuf(Unpooled.buffer());
        encode(PayloadTypeRegistry.serverboundPlay().codec(payload.type()), buffer, payload);
        Minecraft.getInstance().getConnection().getConnection().send(payload.type().id(), buffer);
    }

    @SuppressWarnings("unchecked")
    private static <T> void encode(StreamCodec<? super FriendlyByteBuf, T> codec, FriendlyByteBuf buffer, Object payload) {
        codec.encode(buffer, (T) payload);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        Minecraft client();
    }
}
