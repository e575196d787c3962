/*
 * Runs the game through Play against a local AssetServer that signs its manifests, and passes the
 * expected public key in as a system property. The tests check what the loading screen draws, what
 * lands in the game folder's cache, and how a mod jar offered by the server is staged and swapped.
 * Each test stops its server before asserting, and a stopped server is also how the run without a
 * server is reached.
 */
package example;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.assets.AssetServer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LiveTest {
    /**
     * The built mod jar, resolved from the working directory; Files.copy fails if it has not been
     * built.
     */
    private static final Path FABRIC_JAR = Path.of("../mod/target/dongchimi-client-1.0.0-fabric.jar");

    @TempDir
    Path dir;

    /**
     * Writes a blank RGB image of the given size as loading.png, creating the folder first;
     * callers serve the folder through getParent().
     */
    private static Path png(Path folder, int width, int height) throws Exception {
        Path file = Files.createDirectories(folder).resolve("loading.png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        return file;
    }

    /**
     * System properties that point the mod at this server's base and pin the key that manifests
     * must verify against.
     */
    private static String[] options(AssetServer server, String key) {
        return new String[] {"-Ddongchimi.assets=" + server.base(), "-Ddongchimi.assetsKey=" + key};
    }

    @Test
    void assetsAreCachedAndDrawnOnlyFromVerifiedManifests() throws Exception {
        Path game = dir.resolve("game");
        Path wide = png(dir.resolve("wide"), 400, 100);
        var server = new AssetServer(wide.getParent(), 0);
        String key = server.publicKey();
        // Steps 1 to 6 are connect, loading, hello, wait, tick and loading, so the same screen is
        // drawn before the session opens and after the refresh.
        String session = "connect play.mod-host.example\nloading 1600 900\nhello 1\nwait\ntick\nloading 1600 900\n";
        List<String> steps = Play.steps(game, "fabric", session, options(server, key));
        server.stop();
        // Before any hello only the default menu background is drawn.
        assertTrue(steps.get(2).contains("drew minecraft:textures/gui/menu_background.png at 0,0 size 1600x900"), steps.get(2));
        // The u range is a centred slice of (1600/900)/(400/100) ≈ 0.444 of the image width, so
        // 0.278 to 0.722; the wide art fills the screen height and loses its sides.
        String art = "drew dongchimi:live/loading at 0,0 size 1600x900 u 0.278-0.722 v 0.000-1.000, image 400x100";
        assertTrue(steps.get(6).contains(art), steps.get(6));
        Path cache = game.resolve("dongchimi/cache");
        // The cache holds the served bytes unchanged, and the manifest is kept to compare against
        // later runs.
        assertArrayEquals(Files.readAllBytes(wide), Files.readAllBytes(cache.resolve("assets/loading.png")));
        byte[] manifest = Files.readAllBytes(cache.resolve("manifest.json"));

        // A server signing with another key changes nothing, and with no server at all the cache is used.
        var other = new AssetServer(png(dir.resolve("tall"), 100, 400).getParent(), 0);
        // Both runs pin the first server's key, so other's manifest fails verification, and by the
        // second run server has been stopped.
        for (AssetServer base : List.of(other, server)) {
            steps = Play.steps(game, "fabric", session, options(base, key));
            assertTrue(steps.get(6).contains(art), steps.get(6));
            assertArrayEquals(manifest, Files.readAllBytes(cache.resolve("manifest.json")));
        }
        other.stop();
    }

    @Test
    void newerJarIsStagedAndSwappedInAfterExit() throws Exception {
        Path game = dir.resolve("game");
        Path served = Files.createDirectories(dir.resolve("newer/jars"));
        Files.copy(FABRIC_JAR, served.resolve("dongchimi-client-1.0.1-fabric.jar"));
        var server = new AssetServer(served.getParent(), 0);
        List<String> steps = Play.steps(game, "fabric", "wait\n", options(server, server.publicKey()));
        server.stop();
        // Step 1 is the wait, after which the version check has finished and its toast shows.
        assertTrue(steps.get(1).contains("toast Dongchimi: Version 1.0.1 installs when you quit the game"), steps.get(1));
        Path log = game.resolve("dongchimi/update/swap.log");
        // Polls for up to 300 × 100 ms, since the swap is expected only after the game process has
        // exited.
        for (int i = 0; i < 300 && !Files.readString(log).contains("update"); i++) Thread.sleep(100);
        assertEquals("dongchimi update applied", Files.readString(log).strip());
        assertTrue(Files.exists(game.resolve("mods/dongchimi-client-1.0.1-fabric.jar")));
        assertFalse(Files.exists(game.resolve("mods/dongchimi-client-1.0.0-fabric.jar")));
    }

    @Test
    void sameVersionClearsStagedJars() throws Exception {
        Path game = dir.resolve("game");
        // A leftover staged jar that the run should remove.
        Path stale = Files.createDirectories(game.resolve("dongchimi/update")).resolve("dongchimi-client-0.9-fabric.jar");
        Files.writeString(stale, "stale");
        Path served = Files.createDirectories(dir.resolve("same/jars"));
        // Serving the running jar under its own name offers the version already installed.
        Files.copy(FABRIC_JAR, served.resolve(FABRIC_JAR.getFileName()));
        var server = new AssetServer(served.getParent(), 0);
        List<String> steps = Play.steps(game, "fabric", "wait\n", options(server, server.publicKey()));
        server.stop();
        assertFalse(steps.get(1).contains("toast"), steps.get(1));
        assertFalse(Files.exists(stale));
    }
}
