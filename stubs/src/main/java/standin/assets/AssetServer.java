package standin.assets;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.SharedConstants;

/**
 * Stand-in for the mod's asset server. It serves a folder on this machine as {@code <base>/manifest.json},
 * {@code manifest.json.sig}, {@code files/<sha256>} and {@code jars/<name>}. The manifest is written from the folder
 * at start (each {@code *.png} and {@code *.json} by its sha256, each {@code jars/dongchimi-client-<version>-<loader>.jar})
 * and signed with an Ed25519 key made at start; the files themselves are read when asked for.
 *
 * <p>Usage: {@code AssetServer <folder> [port]}; it prints the options that point the client at it.
 */
public final class AssetServer {
    private static final Pattern JAR = Pattern.compile("dongchimi-client-([0-9.]+)-([a-z]+)\\.jar");

    private final KeyPair keys = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
    private final Map<String, Path> files = new HashMap<>();
    private final Path jars;
    private final byte[] manifest;
    private final byte[] signature;
    private final HttpServer server;

    public static void main(String[] args) throws Exception {
        var server = new AssetServer(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("-Ddongchimi.assets=" + server.base() + " -Ddongchimi.assetsKey=" + server.publicKey());
    }

    public AssetServer(Path folder, int port) throws IOException, GeneralSecurityException {
        jars = folder.resolve("jars");
        var assets = new JsonObject();
        for (Path file : list(folder)) {
            String name = file.getFileName().toString();
            if (!name.endsWith(".png") && !name.endsWith(".json")) continue;
            String sha = sha256(file);
            files.put(sha, file);
            assets.add(name, entry("sha256", sha));
        }
        var builds = new JsonObject();
        for (Path jar : Files.isDirectory(jars) ? list(jars) : List.<Path>of()) {
            Matcher name = JAR.matcher(jar.getFileName().toString());
            if (!name.matches()) continue;
            JsonObject build = entry("version", name.group(1));
            build.addProperty("sha256", sha256(jar));
            build.addProperty("path", "jars/" + name.group());
            builds.add(name.group(2), build);
        }
        JsonObject root = entry("minecraft", SharedConstants.getCurrentVersion().name());
        root.add("assets", assets);
        root.add("jars", builds);
        manifest = root.toString().getBytes(StandardCharsets.UTF_8);
        var signer = Signature.getInstance("Ed25519");
        signer.initSign(keys.getPrivate());
        signer.update(manifest);
        signature = signer.sign();

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mod/", this::serve);
        server.start();
    }

    /** Ends with "/", as the client's base URL must. */
    public String base() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/mod/";
    }

    /** Base64 of the X.509 encoded public key. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/mod/".length());
        Path file = path.startsWith("files/") ? files.get(path.substring("files/".length()))
                : path.startsWith("jars/") && JAR.matcher(path.substring("jars/".length())).matches() ? jars.resolve(path.substring("jars/".length()))
                : null;
        byte[] body = path.equals("manifest.json") ? manifest
                : path.equals("manifest.json.sig") ? signature
                : file != null && Files.isRegularFile(file) ? Files.readAllBytes(file)
                : null;
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static List<Path> list(Path folder) throws IOException {
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(Files::isRegularFile).sorted().toList();
        }
    }

    private static JsonObject entry(String name, String value) {
        var object = new JsonObject();
        object.addProperty(name, value);
        return object;
    }

    private static String sha256(Path file) throws IOException, GeneralSecurityException {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file)));
    }
}
