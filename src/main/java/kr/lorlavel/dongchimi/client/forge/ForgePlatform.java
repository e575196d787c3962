/*
 * Forge implementation of Platform, picked up through the ServiceLoader lookup in
 * Platform.INSTANCE. It reports "forge" as the loader name for the hello reply, finds the mod's
 * own file through ModList, gives FML's game directory as the cache root, and sends bytes over
 * ForgeEntry's channel on the current connection.
 */
package kr.lorlavel.dongchimi.client.forge;

import java.nio.file.Files;
import java.nio.file.Path;

import kr.lorlavel.dongchimi.client.DongchimiClient;
import kr.lorlavel.dongchimi.client.Platform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModFileInfo;

/** Forge용 {@link Platform} 구현 */
public final class ForgePlatform implements Platform {

    @Override
    public String loader() {
        return "forge";
    }

    @Override
    public Path modJar() {
        IModFileInfo mod = ModList.getModFileById(DongchimiClient.MOD_ID);
        // An unlisted mod id yields null, the same answer as a non-jar location.
        if (mod == null) return null;
        Path file = mod.getFile().getFilePath();
        // 일반 파일이 아니면(예: 클래스 폴더) jar로 치지 않는다
        return Files.isRegularFile(file) ? file : null;
    }

    @Override
    public Path gameDir() {
        return FMLPaths.GAMEDIR.get();
    }

    @Override
    public void send(byte[] data) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // With no client connection the bytes are dropped without error, as the Platform.send
        // contract allows.
        if (connection != null) {
            ForgeEntry.CHANNEL.send(ForgeEntry.wrap(data), connection.getConnection());
        }
    }
}
