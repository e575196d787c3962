/*
 * Injects into the client's tick method at its tail, so the mod's tick handler runs after the game
 * tick's own work.
 */
package kr.lorlavel.dongchimi.client.mixin;

import kr.lorlavel.dongchimi.client.DongchimiClient;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Runs the client's per-tick work once the game tick has finished.
@Mixin(Minecraft.class)
abstract class MinecraftMixin {
    /**
     * TAIL targets the final return of tick, so an early return inside tick skips this call.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void dongchimi$tick(CallbackInfo ci) {
        DongchimiClient.tick();
    }
}
