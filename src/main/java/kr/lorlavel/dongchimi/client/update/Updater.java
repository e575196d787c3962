/*
 * Checks a fetched manifest for a newer jar built for the running loader and game version. It
 * fetches that jar, checks its hash, and stores it in gameDir/dongchimi/update. It then registers
 * a shutdown hook that starts Swapper as a separate Java process, which replaces the old jar after
 * the game exits. The scheduled flag makes this registration happen at most once per process, and
 * later calls to consider return early. A toast posted on the client thread tells the player the
 * update is ready.
 */
package kr.lorlavel.dongchimi.client.update;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import kr.lorlavel.dongchimi.client.DongchimiClient;
import kr.lorlavel.dongchimi.client.Platform;
import kr.lorlavel.dongchimi.client.live.LiveAssets;
import kr.lorlavel.dongchimi.client.live.Manifest;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;

/**
 * Fetches a newer mod jar for this loader and queues its installation for the
 * next exit. The jar is downloaded now; the swap itself waits for the game
 * process to die.
 */
public final class Updater {
    public static final Updater INSTANCE = new Updater();

    private static final SystemToast.SystemToastId TOAST = new SystemToast.SystemToastId();

    /**
     * Set when a shutdown hook is registered and never reset, so at most one swap is queued per
     * game session.
     */
    private final AtomicBoolean scheduled = new AtomicBoolean();

    private Updater() {}

    public void consider(Manifest manifest) {
        Path current = Platform.INSTANCE.modJar();
        Manifest.Jar jar = manifest.jars().get(Platform.INSTANCE.loader());
        if (current == null || jar == null) return;
        if (scheduled.get()) return;
        // Only jars built for the running game version are installed.
        if (!manifest.minecraft().equals(SharedConstants.getCurrentVersion().name())) return;
        Path dir = Platform.INSTANCE.gameDir().resolve("dongchimi").resolve("update");
        try {
            Files.createDirectories(dir);
            // Nothing newer than the running build: drop any leftover jars.
            if (Manifest.compareVersions(jar.version(), DongchimiClient.VERSION) <= 0) {
                clear(dir, null);
                return;
            }
            Path next = dir.resolve(jar.fileName());
            // A file already on disk is reused only if its SHA-256 matches the manifest. Otherwise
            // the jar is fetched again and checked before it is written, so bytes that fail the
            // hash are never written or scheduled.
            boolean staged = Files.isRegularFile(next)
                    && jar.sha256().equals(Manifest.sha256(Files.readAllBytes(next)));
            if (!staged) {
                byte[] body = LiveAssets.INSTANCE.get(jar.path());
                if (!jar.sha256().equals(Manifest.sha256(body))) {
                    throw new IOException("jar hash mismatch");
                }
                LiveAssets.write(next, body);
            }
            // Removes every other .jar in the folder, so only the jar about to be scheduled
            // remains.
            clear(dir, next);
            schedule(current, next, jar.version());
        } catch (IOException | RuntimeException failure) {
            DongchimiClient.LOG.warn("dongchimi update: {}", failure.toString());
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private void schedule(Path current, Path next, String version) {
        // compareAndSet ensures that two concurrent consider calls cannot both register a hook.
        if (!scheduled.compareAndSet(false, true)) return;
        Path modsDir = current.getParent();
        // The launch is fire-and-forget, so the exiting JVM never waits on it.
        Runtime.getRuntime().addShutdownHook(new Thread(
                () -> launchSwapper(current, next, modsDir),
                "dongchimi-update"));
        Minecraft.getInstance().execute(() ->
                SystemToast.add(
                        Minecraft.getInstance().gui.toastManager(),
                        TOAST,
                Component.literal("Dongchimi"),
                        Component.translatable("dongchimi.update.ready", version)));
    }

    private static void launchSwapper(Path current, Path next, Path modsDir) {
        // Reuses the running JVM's executable when the OS reports it, and falls back to java on
        // the PATH otherwise.
        String javaCommand = ProcessHandle.current().info().command().orElse("java");
        Path log = next.resolveSibling("swap.log");
        try {
            // The downloaded jar is the classpath, so Swapper runs from the new build. The
            // arguments follow the order Swapper.main reads them: game pid, old jar, new jar, then
            // the mods folder.
            new ProcessBuilder(
                            javaCommand,
                            "-cp", next.toString(),
                            Swapper.class.getName(),
                            Long.toString(ProcessHandle.current().pid()),
                            current.toString(),
                            next.toString(),
                            modsDir.toString())
                    .redirectErrorStream(true)
                    .redirectOutput(log.toFile())
                    .start();
        } catch (IOException ignored) {
            // nothing was touched; the staged jar waits for the next session
        }
    }

    private static void clear(Path dir, Path keep) throws IOException {
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : files
                    .filter(f -> f.getFileName().toString().endsWith(".jar") && !f.equals(keep))
                    .toList()) {
                Files.deleteIfExists(file);
            }
        }
    }
}
