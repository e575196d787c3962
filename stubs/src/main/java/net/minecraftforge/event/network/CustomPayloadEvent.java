package net.minecraftforge.event.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;

/** Stand-in for Forge's CustomPayloadEvent: a payload that arrived on a channel, with its network context. */
public class CustomPayloadEvent {
    private final FriendlyByteBuf payload;
    private final Context source;

    public CustomPayloadEvent(FriendlyByteBuf payload, Context source) {
        this.payload = payload;
        this.source = source;
    }

    public FriendlyByteBuf getPayload() {
        return payload;
    }

    public Context getSource() {
        return source;
    }

    /** Stand-in for the network context: which side received, and work queued for the game thread. */
    public static class Context {
        private final boolean clientSide;

        public Context(boolean clientSide) {
            this.clientSide = clientSide;
        }

        public boolean isClientSide() {
            return clientSide;
        }

        public void enqueueWork(Runnable work) {
            Minecraft.getInstance().execute(work);
        }

        /** Nothing in the stand-in asks whether a payload was handled. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
