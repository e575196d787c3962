/*
 * Fabric client entry point: it registers one payload type and codec for both directions, sends
 * each received payload's body to DongchimiClient.receive, and then calls DongchimiClient.init.
 */
package kr.lorlavel.dongchimi.client.fabric;

import kr.lorlavel.dongchimi.client.DongchimiClient;
import kr.lorlavel.dongchimi.client.net.ModPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class FabricEntry implements ClientModInitializer {
    @Override public void onInitializeClient() {
        // Registering both directions lets the same type decode incoming packets and encode
        // outgoing ones.
        PayloadTypeRegistry.clientboundPlay().register(ModPayload.TYPE, ModPayload.codec());
        PayloadTypeRegistry.serverboundPlay().register(ModPayload.TYPE, ModPayload.codec());
        ClientPlayNetworking.registerGlobalReceiver(ModPayload.TYPE,
                (payload, context) -> DongchimiClient.receive(payload.body()));
        DongchimiClient.init();
    }
}
