/*
 * Registers an optional Forge event channel under ModPayload.ID whose listener copies each
 * client-side payload into a byte array and queues DongchimiClient.receive on the main thread,
 * while the constructor runs the shared init when Forge loads the mod. wrap turns outgoing bytes
 * back into a buffer, which ForgePlatform.send pushes through the same static channel.
 */
package kr.lorlavel.dongchimi.client.forge;

import io.netty.buffer.Unpooled;

import kr.lorlavel.dongchimi.client.DongchimiClient;
import kr.lorlavel.dongchimi.client.net.ModPayload;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.EventNetworkChannel;

/** Forge 진입점. 옵셔널 채널로 페이로드 바이트를 공용 코드에 넘긴다. */
@Mod(DongchimiClient.MOD_ID)
public final class ForgeEntry {

    /**
     * Static and package-visible so ForgePlatform sends through the very channel this listener is
     * attached to.
     */
    static final EventNetworkChannel CHANNEL = ChannelBuilder
        .named(ModPayload.ID)
        .optional() // 서버에 채널이 없어도 접속은 안 끊긴다
        .eventNetworkChannel()
        .addListener(ForgeEntry::receive);

    public ForgeEntry(FMLJavaModLoadingContext context) {
        DongchimiClient.init();
    }

    private static void receive(CustomPayloadEvent event) {
        var buf = event.getPayload();
        // Payloads not on the client side, or without a buffer, return early and are not marked
        // handled.
        if (!event.getSource().isClientSide() || buf == null) return;
        // Copying to an array lets the queued task work on its own bytes rather than on the
        // event's buffer.
        byte[] data = new byte[buf.readableBytes()];
        buf.readBytes(data);
        // 처리는 메인 스레드에서 — 네트워크 스레드에서 큐잉한다
        event.getSource().enqueueWork(() -> DongchimiClient.receive(data));
        event.getSource().setPacketHandled(true);
    }

    static FriendlyByteBuf wrap(byte[] data) {
        return new FriendlyByteBuf(Unpooled.wrappedBuffer(data));
    }
}
