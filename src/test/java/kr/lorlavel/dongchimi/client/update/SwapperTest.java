/*
 * Tests Swapper.swap, which moves a staged jar into the mods folder and removes the old jar
 * through a deleter passed in. The deleter lets a test act out a jar that cannot be deleted. swap
 * returns whether the update was applied.
 */
package kr.lorlavel.dongchimi.client.update;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SwapperTest {
    @TempDir
    Path dir;
    /**
     * Fresh for each test: a mods folder with the old jar, and an update folder holding the next
     * jar.
     */
    Path mods;
    Path oldJar;
    Path next;

    @BeforeEach
    void setUp() throws Exception {
        mods = Files.createDirectory(dir.resolve("mods"));
        oldJar = Files.writeString(mods.resolve("mod-1.0.jar"), "old");
        next = Files.writeString(Files.createDirectory(dir.resolve("update")).resolve("mod-1.1.jar"), "new");
    }

    private String modsListing() throws Exception {
        try (var files = Files.list(mods)) {
            return files.map(p -> p.getFileName().toString()).sorted().toList().toString();
        }
    }

    @Test
    void applies() throws Exception {
        // With the real deleter the new jar lands in mods with its contents, the old one is gone,
        // and nothing stays staged.
        assertTrue(Swapper.swap(oldJar, next, mods, Swapper::deleteQuietly));
        assertEquals("[mod-1.1.jar]", modsListing());
        assertEquals("new", Files.readString(mods.resolve("mod-1.1.jar")));
        assertFalse(Files.exists(next));
    }

    @Test
    void postponesWhenOldJarLocked() throws Exception {
        // A deleter that reports failure, as a locked jar would, makes swap return false, leaving
        // mods unchanged and the staged jar in place.
        assertFalse(Swapper.swap(oldJar, next, mods, file -> false));
        assertEquals("[mod-1.0.jar]", modsListing());
        assertTrue(Files.exists(next));
    }

    @Test
    void skipsMissingNewJar() throws Exception {
        // With no staged jar, swap returns false and leaves the old jar as it was.
        Files.delete(next);
        assertFalse(Swapper.swap(oldJar, next, mods, Swapper::deleteQuietly));
        assertEquals("[mod-1.0.jar]", modsListing());
        assertEquals("old", Files.readString(oldJar));
    }
}
