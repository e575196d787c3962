/*
 * Wraps an opaque byte body as a custom packet payload on the dongchimi:mod channel. The codec
 * copies the bytes raw and leaves their meaning to the Wire format.
 */
package kr.lorlavel.dongchimi.client.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ModPayload(byte[] body) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("dongchimi", "mod");
    public static final CustomPacketPayload.Type<ModPayload> TYPE = new CustomPacketPayload.Type<>(ID);

    public static <B extends ByteBuf> StreamCodec<B, ModPayload> codec() {
        return StreamCodec.of(
                (buf, payload) -> buf.writeBytes(payload.body()),
                buf -> {
                    // The decoder takes every remaining readable byte, so the body has no length
                    // prefix and must be the last thing in the buffer.
                    byte[] body = new byte[buf.readableBytes()];
                    buf.readBytes(body);
                    return new ModPayload(body);
                });
    }

    @Override
    public CustomPacketPayload.Type<ModPayload> type() {
        return TYPE;
    }
}
