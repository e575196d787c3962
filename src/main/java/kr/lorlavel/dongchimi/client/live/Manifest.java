/*
 * Checks and reads the signed manifest. verify tests the Ed25519 signature over the raw bytes with
 * the key from publicKey and only then parses the JSON into the game version string, an asset name
 * to SHA-256 map and a loader key to Jar map. Every entry must match strict patterns, and every
 * signature or format failure comes out as IllegalArgumentException, which LiveAssets.cached
 * treats as no usable cache. sha256 supplies the hash LiveAssets compares against, and
 * compareVersions orders dotted versions.
 */
package kr.lorlavel.dongchimi.client.live;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Ed25519로 서명된 라이브 에셋 manifest. 서명이 맞아야만 본문을 읽고,
 * 에셋과 jar는 검증된 해시로만 이어진다.
 */
public record Manifest(String minecraft, Map<String, String> assets, Map<String, Manifest.Jar> jars) {

    /** 서명 검증용 공개 키(X.509, Base64) — {@code -Ddongchimi.assetsKey}로 바꿀 수 있다 */
    static final String PUBLIC_KEY =
        System.getProperty("dongchimi.assetsKey", "MCowBQYDK2VwAyEAuW/vXj7FZTMEsKTsjfAbdDAVDn0llNmBNJJfUkdNHp8=");

    /** 에셋 이름은 경로 구분자를 담을 수 없다 */
    private static final Pattern ASSET_NAME = Pattern.compile("[a-z0-9_-]{1,64}\\.(png|json)");
    /**
     * The directory, file prefix and loader suffix are fixed and the version part holds only
     * digits and dots, so the only slash is the one after jars.
     */
    private static final Pattern JAR_PATH = Pattern.compile("jars/dongchimi-client-[0-9.]{1,20}-(fabric|neoforge|forge)\\.jar");
    private static final Pattern SHA256 = Pattern.compile("[0-9a-f]{64}");
    /**
     * One to four dot-separated numbers of up to four digits each: 1.21.4 matches, 1.2.3.4.5 does
     * not, and every part fits in an int for compareVersions.
     */
    private static final Pattern VERSION = Pattern.compile("[0-9]{1,4}(\\.[0-9]{1,4}){0,3}");

    public record Jar(String version, String sha256, String path) {

        /** 경로의 마지막 {@code /} 뒤 */
        public String fileName() {
            // lastIndexOf gives -1 when there is no slash, so the whole path comes back;
            // jars/dongchimi-client-2.1-forge.jar gives dongchimi-client-2.1-forge.jar.
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    public static PublicKey publicKey() {
        try {
            return KeyFactory.getInstance("Ed25519")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
        } catch (GeneralSecurityException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    /** 서명이 맞지 않으면 본문을 읽지 않는다 */
    public static Manifest verify(byte[] body, byte[] signature, PublicKey key) {
        try {
            var verifier = Signature.getInstance("Ed25519");
            verifier.initVerify(key);
            verifier.update(body);
            // A false result and a key or signature that cannot be processed both end as
            // IllegalArgumentException, so callers catch one type.
            if (!verifier.verify(signature)) {
                throw new IllegalArgumentException("manifest signature mismatch");
            }
        } catch (GeneralSecurityException broken) {
            throw new IllegalArgumentException("manifest signature unreadable", broken);
        }
        return parse(new String(body, StandardCharsets.UTF_8));
    }

    private static Manifest parse(String json) {
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            var assets = new LinkedHashMap<String, String>();
            // A missing assets object is null here and its entrySet call throws; that and Gson's
            // own type errors are caught below and rewrapped.
            root.getAsJsonObject("assets").entrySet().forEach(entry -> {
                String sha = entry.getValue().getAsJsonObject().get("sha256").getAsString();
                require(ASSET_NAME.matcher(entry.getKey()).matches()
                    && SHA256.matcher(sha).matches(), entry.getKey());
                assets.put(entry.getKey(), sha);
            });
            var jars = new LinkedHashMap<String, Jar>();
            root.getAsJsonObject("jars").entrySet().forEach(entry -> {
                var jar = entry.getValue().getAsJsonObject();
                var parsed = new Jar(
                    jar.get("version").getAsString(),
                    jar.get("sha256").getAsString(),
                    jar.get("path").getAsString());
                // path의 loader 접미사가 키와 다르면 다른 로더의 jar를 가리키게 된다
                require(VERSION.matcher(parsed.version()).matches()
                    && SHA256.matcher(parsed.sha256()).matches()
                    && JAR_PATH.matcher(parsed.path()).matches()
                    && parsed.path().endsWith("-" + entry.getKey() + ".jar"), entry.getKey());
                // Example: under key forge, jars/dongchimi-client-2.1-forge.jar passes, while the
                // same path under key fabric fails the suffix check.
                jars.put(entry.getKey(), parsed);
            });
            // Map.copyOf returns unmodifiable maps with unspecified iteration order, so the JSON
            // order kept by the linked maps is not carried over.
            return new Manifest(
                root.get("minecraft").getAsString(), Map.copyOf(assets), Map.copyOf(jars));
        } catch (RuntimeException malformed) {
            // require's own IllegalArgumentException is a RuntimeException too, so it is also
            // rewrapped with the malformed prefix.
            throw new IllegalArgumentException("manifest malformed: " + malformed.getMessage(), malformed);
        }
    }

    private static void require(boolean ok, String what) {
        if (!ok) throw new IllegalArgumentException("bad entry " + what);
    }

    public static String sha256(byte[] data) {
        try {
            // Lowercase hex of 64 characters, the same form the SHA256 pattern enforces on
            // manifest values, so plain string equality works.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (GeneralSecurityException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    /** 점으로 구분된 숫자 비교(2.0.10 > 2.0.9), 빠진 자리는 0. 음수/양수/0. */
    public static int compareVersions(String a, String b) {
        // Example: 2.0.10 against 2.0.9 differs first at index 2, 10 against 9, giving a positive
        // result; 1.2 against 1.2.0 pads the missing part with 0 and gives 0; an empty part, as in
        // 1..2, makes parseInt throw NumberFormatException.
        var left = a.split("\\.");
        var right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) return Integer.compare(l, r);
        }
        return 0;
    }
}
