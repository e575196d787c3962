/*
 * Gives the Fabric answers for Platform: the loader name, the game directory, the mod's file, and
 * sending a byte body as a ModPayload.
 */
package kr.lorlavel.dongchimi.client.fabric;

import java.nio.file.Files;
import java.nio.file.Path;

import kr.lorlavel.dongchimi.client.Platform;
import kr.lorlavel.dongchimi.client.net.ModPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricPlatform implements Platform {
    @Override public String loader() { return "fabric"; }

    @Override public Path modJar() {
        // Returns null when there is no container with id dongchimi or none of its origin paths is
        // a regular file, such as a directory origin.
        return FabricLoader.getInstance().getModContainer("dongchimi")
                .flatMap(mod -> mod.getOrigin().getPaths().stream().filter(Files::isRegularFile).findFirst())
                .orElse(null);
    }

    @Override public Path gameDir() { return FabricLoader.getInstance().getGameDir(); }

    @Override public void send(byte[] body) {
        // If the channel cannot be sent on, the body is dropped silently.
        if (ClientPlayNetworking.canSend(ModPayload.TYPE)) ClientPlayNetworking.send(new ModPayload(body));
    }
}
