/*
 * Signs manifest JSON with freshly generated Ed25519 keys and checks that Manifest.verify accepts
 * only input signed by the expected key, then parses it or rejects bad entries. Version comparison
 * is tested on its own.
 */
package kr.lorlavel.dongchimi.client.live;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ManifestTest {
    /**
     * 64 lowercase hex characters, the length of a SHA-256 hex digest.
     */
    private static final String SHA = "ab".repeat(32);
    /**
     * Every verification checks against this pair's public key, so signing with any other pair
     * must fail.
     */
    private static final KeyPair KEYS = keys();

    /**
     * Wraps the checked exception so that a static field can be initialised from it.
     */
    private static KeyPair keys() {
        try {
            return KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The jars fragment is pasted in as given, so passing "" leaves out the jars object.
     */
    private static String json(String asset, String assetSha, String jars) {
        return "{\"minecraft\":\"1.21.11\",\"assets\":{\"" + asset + "\":{\"sha256\":\"" + assetSha + "\"}}" + jars + "}";
    }

    private static String jars(String key, String version, String path) {
        return ",\"jars\":{\"" + key + "\":{\"version\":\"" + version + "\",\"sha256\":\"" + SHA
            + "\",\"path\":\"" + path + "\"}}";
    }

    /**
     * Signs with the signer's private key but always verifies with the shared public key.
     */
    private static Manifest verify(String json, KeyPair signer) throws GeneralSecurityException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        var sign = Signature.getInstance("Ed25519");
        sign.initSign(signer.getPrivate());
        sign.update(body);
        return Manifest.verify(body, sign.sign(), KEYS.getPublic());
    }

    @Test
    void verifiesAndParses() throws Exception {
        String good = json("loading.png", SHA, jars("fabric", "1.0.1", "jars/dongchimi-client-1.0.1-fabric.jar"));
        var manifest = verify(good, KEYS);
        assertEquals("1.21.11", manifest.minecraft());
        assertEquals(SHA, manifest.assets().get("loading.png"));
        var jar = manifest.jars().get("fabric");
        assertEquals("1.0.1", jar.version());
        // fileName is the last path segment.
        assertEquals("dongchimi-client-1.0.1-fabric.jar", jar.fileName());
        // A wrong signature surfaces as IllegalArgumentException, like any other bad manifest.
        assertThrows(IllegalArgumentException.class, () -> verify(good, keys()));
    }

    @Test
    void rejectsBadEntries() {
        String okJars = jars("fabric", "1.0.1", "jars/dongchimi-client-1.0.1-fabric.jar");
        // Each case breaks one thing: a climbing asset name, an upper-case hash, a jar outside
        // jars/, a file name whose version differs, a bad version, a key that does not match the
        // file name, and no jars at all.
        for (String bad : List.of(
            json("../x.png", SHA, okJars),
            json("loading.png", SHA.toUpperCase(), okJars),
            json("loading.png", SHA, jars("fabric", "1.0.1", "other/dongchimi-client-1.0.1-fabric.jar")),
            json("loading.png", SHA, jars("fabric", "1.0.1", "jars/dongchimi-client-1.0a-fabric.jar")),
            json("loading.png", SHA, jars("fabric", "1.0a", "jars/dongchimi-client-1.0.1-fabric.jar")),
            json("loading.png", SHA, jars("forge", "1.0.1", "jars/dongchimi-client-1.0.1-fabric.jar")),
            json("loading.png", SHA, ""))) {
            assertThrows(IllegalArgumentException.class, () -> verify(bad, KEYS), bad);
        }
    }

    @Test
    void comparesVersions() {
        // Parts compare as numbers, so 10 beats 9, and missing parts count as zero.
        assertTrue(Manifest.compareVersions("2.0.10", "2.0.9") > 0);
        assertEquals(0, Manifest.compareVersions("1.2", "1.2.0"));
        assertTrue(Manifest.compareVersions("1.0", "1.0.1") < 0);
    }
}
