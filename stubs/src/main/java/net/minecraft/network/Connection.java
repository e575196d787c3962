package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's Connection: records the custom payloads the client sends to the server. */
public class Connection {
    public record Sent(Identifier channel, byte[] body) {}

    private final List<Sent> sent = new ArrayList<>();

    /** Takes the buffer's readable bytes. */
    public void send(Identifier channel, ByteBuf buffer) {
        byte[] body = new byte[buffer.readableBytes()];
        buffer.readBytes(body);
        sent.add(new Sent(channel, body));
    }

    /** What was sent since the last call. */
    public List<Sent> takeSent() {
        List<Sent> taken = List.copyOf(sent);
        sent.clear();
        return taken;
    }
}
