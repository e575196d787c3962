package kr.lorlavel.dongchimi.client.mixin;

import kr.lorlavel.dongchimi.client.DongchimiClient;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Notifies the client once the login packet has been handled, and when the connection ends.
@Mixin(ClientPacketListener.class)
abstract class ClientPacketListenerMixin {
    /**
     * TAIL runs after the vanilla handler has finished, so onLogin sees the state the login packet
     * has already set up.
     */
    @Inject(method = "handleLogin", at = @At("TAIL"))
    private void dongchimi$login(ClientboundLoginPacket packet, CallbackInfo ci) {
        DongchimiClient.onLogin();
    }

    /**
     * TAIL runs after the vanilla handler, so the session closes once the connection is gone.
     */
    @Inject(method = "onDisconnect", at = @At("TAIL"))
    private void dongchimi$disconnect(DisconnectionDetails details, CallbackInfo ci) {
        DongchimiClient.onDisconnect();
    }
}
