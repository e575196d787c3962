/*
 * Keeps the downloaded loading picture as a dynamic texture and draws it over the whole screen.
 * reload runs on the game thread when LiveAssets.tick sees new state, reads the cached loading.png
 * through LiveAssets.asset, registers it under one fixed id and records its size. available
 * reports whether a size has been recorded, and draw crops texture coordinates so the picture
 * keeps its aspect ratio.
 */
package kr.lorlavel.dongchimi.client.live;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import kr.lorlavel.dongchimi.client.DongchimiClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * 내려받은 로딩 그림 — 텍스처로 등록해 두고 화면을 덮도록 그린다.
 */
public final class LoadingArt {

    /** manifest 안의 이름 */
    static final String ASSET = "loading.png";

    private static final Identifier TEXTURE =
        Identifier.fromNamespaceAndPath(DongchimiClient.MOD_ID, "live/loading");

    /**
     * Both stay zero until a reload succeeds; draw divides by height, so with zero the aspect is
     * not a finite number.
     */
    private static int width;
    private static int height;

    private LoadingArt() {}

    public static boolean available() {
        return width > 0;
    }

    /** 게임 스레드에서만 — {@link LiveAssets#tick()}이 새 상태가 들어왔을 때 부른다 */
    static void reload() {
        Path png = LiveAssets.INSTANCE.asset(ASSET);
        // No cached file, or a name outside the manifest, leaves the previous texture and size
        // untouched.
        if (png == null) return;
        try (InputStream in = Files.newInputStream(png)) {
            NativeImage image = NativeImage.read(in);
            Minecraft.getInstance().getTextureManager()
                .register(TEXTURE, new DynamicTexture(() -> DongchimiClient.MOD_ID + " loading", image));
            // The size is set only after registering succeeds, so a failed read keeps the old
            // values.
            width = image.getWidth();
            height = image.getHeight();
        } catch (IOException | RuntimeException unreadable) {
            DongchimiClient.LOG.warn("{} loading art unreadable: {}", DongchimiClient.MOD_ID, unreadable.toString());
        }
    }

    /** 늘이지 않고 {@code cover}로 채운다 — 비율이 안 맞는 쪽이 잘린다 */
    public static void draw(GuiGraphicsExtractor graphics, int screenWidth, int screenHeight) {
        float imageAspect = (float) width / height;
        float screenAspect = (float) screenWidth / screenHeight;
        float u0 = 0, u1 = 1, v0 = 0, v1 = 1;
        if (screenAspect > imageAspect) { // 화면이 이미지보다 넓다 — 위아래가 잘린다
            // Example: a square image (aspect 1) on a 16:9 screen (about 1.778) gives crop = (1 -
            // 0.5625) / 2 = 0.21875, so v runs 0.219 to 0.781 and the middle 56.25% of the height
            // fills the screen.
            float crop = (1 - imageAspect / screenAspect) / 2;
            v0 = crop;
            v1 = 1 - crop;
        } else {                         // 화면이 더 좁다 — 좌우가 잘린다
            float crop = (1 - screenAspect / imageAspect) / 2;
            u0 = crop;
            u1 = 1 - crop;
        }
        graphics.blit(TEXTURE, 0, 0, screenWidth, screenHeight, u0, u1, v0, v1);
    }
}
