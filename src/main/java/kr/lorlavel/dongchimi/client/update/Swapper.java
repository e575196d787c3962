package kr.lorlavel.dongchimi.client.update;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

/**
 * Swaps a new mod jar in after the game exits. Launched by the in-game
 * shutdown hook.
 *
 * <p>The new jar is first staged as a {@code .part} file in {@code mods/},
 * then the old jar is deleted, retrying while it stays locked. Only once the
 * old jar is really gone does the stage become the real jar via an atomic
 * rename. If the old jar cannot be deleted, the stage is discarded and the
 * update is postponed. The source copy is removed last.
 */
public final class Swapper {
    private static final int DELETE_TRIES = 40;
    private static final long DELETE_WAIT_MS = 250;
    private static final long GAME_EXIT_WAIT_MINUTES = 10;

    private Swapper() {}

    public static void main(String[] args) throws Exception {
        // Arguments: game pid, old jar, new jar, mods directory.
        long gamePid = Long.parseLong(args[0]);
        // If the pid is already gone, no wait happens.
        ProcessHandle.of(gamePid).ifPresent(game -> {
            try {
                game.onExit().get(GAME_EXIT_WAIT_MINUTES, TimeUnit.MINUTES);
            } catch (Exception ignored) {
                // game still running after the wait: try anyway, the delete
                // retry decides whether the swap can actually proceed
            }
        });
        boolean swapped = swap(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]), Swapper::deleteWithRetry);
        System.out.println(swapped ? "dongchimi update applied" : "dongchimi update postponed");
    }

    static boolean swap(Path oldJar, Path next, Path modsDir, Deleter deleter) throws IOException {
        // Missing new jar: nothing has been touched yet.
        if (!Files.isRegularFile(next)) return false;
        Path target = modsDir.resolve(next.getFileName());
        // Staging inside modsDir keeps the final rename on one filesystem, which ATOMIC_MOVE
        // needs.
        Path staged = modsDir.resolve(next.getFileName() + ".part");
        Files.copy(next, staged, StandardCopyOption.REPLACE_EXISTING);
        if (Files.exists(oldJar) && !deleter.delete(oldJar)) {
            // old jar still locked: give up, drop the stage, keep the new jar
            // in our folder for the next launch
            Files.deleteIfExists(staged);
            return false;
        }
        // REPLACE_EXISTING covers a jar already sitting at the target name.
        Files.move(staged, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        Files.deleteIfExists(next);
        return true;
    }

    static boolean deleteQuietly(Path file) {
        try {
            return Files.deleteIfExists(file) || !Files.exists(file);
        } catch (IOException locked) {
            return false;
        }
    }

    private static boolean deleteWithRetry(Path file) {
        // 40 tries at 250 ms give a locked file about 10 seconds.
        for (int i = 0; i < DELETE_TRIES; i++) {
            try {
                // An already missing file counts as deleted.
                Files.deleteIfExists(file);
                return true;
            } catch (IOException locked) {
                try {
                    Thread.sleep(DELETE_WAIT_MS);
                } catch (InterruptedException interrupted) {
                    // Restores the interrupt flag and gives up, which postpones the update.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Lets callers supply their own deletion policy.
     */
    interface Deleter {
        boolean delete(Path file);
    }
}
