package kr.lorlavel.dongchimi.client.mixin;

import kr.lorlavel.dongchimi.client.DongchimiClient;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Notifies the client once the login packet has been handled.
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
}
