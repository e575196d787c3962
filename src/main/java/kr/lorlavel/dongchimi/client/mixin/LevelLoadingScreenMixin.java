/*
 * Intercepts the level loading screen's background drawing before the vanilla code runs; for the
 * OTHER reason, when DongchimiClient reports being online and LoadingArt is available, it draws
 * the art over the full GUI size and cancels the rest.
 */
package kr.lorlavel.dongchimi.client.mixin;

import kr.lorlavel.dongchimi.client.DongchimiClient;
import kr.lorlavel.dongchimi.client.live.LoadingArt;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LevelLoadingScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the loading screen background with the loading art while on the server.
 */
@Mixin(LevelLoadingScreen.class)
abstract class LevelLoadingScreenMixin {
    /**
     * Shadowed from the screen itself, so the check reads this instance's current reason.
     */
    @Shadow private LevelLoadingScreen.Reason reason;

    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void dongchimi$background(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                      float partialTick, CallbackInfo ci) {
        // Only the generic `OTHER` loading reason is skinned.
        if (reason != LevelLoadingScreen.Reason.OTHER
                || !DongchimiClient.onlineOnDongchimi()
                || !LoadingArt.available()) {
            return;
        }

        LoadingArt.draw(graphics, graphics.guiWidth(), graphics.guiHeight());
        // Cancelling skips the vanilla background, which would otherwise run next and cover the
        // art.
        ci.cancel();
    }
}
