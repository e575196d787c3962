package kr.lorlavel.dongchimi.client.live;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.lorlavel.dongchimi.client.DongchimiClient;
import kr.lorlavel.dongchimi.client.Platform;
import kr.lorlavel.dongchimi.client.update.Updater;

/**
 * 서명된 manifest와 그 에셋을 내려받아 캐시한다. 에셋은 해시로 받고 해시로 검증한다.
 *
 * <p>갱신은 백그라운드 스레드에서 돌고, 네트워크 실패 시에는 캐시된 manifest를 쓴다.
 */
public final class LiveAssets {

    /** {@code -Ddongchimi.assets}로 바꿀 수 있다 — {@code /}로 끝나야 한다 */
    static final String BASE = System.getProperty("dongchimi.assets", "https://assets.cdn.example/mod/");
    private static final long TIMEOUT_SECONDS = 20L;

    public static final LiveAssets INSTANCE = new LiveAssets();

    private final HttpClient http = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(TIMEOUT_SECONDS))
        .followRedirects(HttpClient.Redirect.NORMAL)
        .build();

    /**
     * A single worker means refreshes never run in parallel. The running flag also rejects a
     * second request while one is queued or running.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        var thread = new Thread(task, DongchimiClient.MOD_ID + "-live");
        thread.setDaemon(true); // 끝내지 못한 다운로드가 종료를 붙잡으면 안 된다
        return thread;
    });

    private final AtomicBoolean running = new AtomicBoolean();
    /** 새 상태가 들어왔다 — 게임 스레드가 다음 틱에 로딩 그림을 다시 읽는다 */
    private final AtomicBoolean changed = new AtomicBoolean();

    /**
     * Volatile because the worker writes it while the game thread reads it through asset().
     */
    private volatile Manifest current;

    private LiveAssets() {}

    public Path cacheDir() {
        return Platform.INSTANCE.gameDir().resolve(DongchimiClient.MOD_ID).resolve("cache");
    }

    /** 에셋의 캐시 경로, 없거나 manifest 밖이면 null */
    public Path asset(String name) {
        var manifest = current;
        // Files still in the cache but absent from the current manifest are not served.
        if (manifest == null || !manifest.assets().containsKey(name)) return null;
        Path path = cacheDir().resolve("assets").resolve(name);
        return Files.isRegularFile(path) ? path : null;
    }

    /** 진행 중인 갱신이 있으면 무시 */
    public void refreshInBackground() {
        if (!running.compareAndSet(false, true)) return;
        worker.execute(() -> {
            try {
                refresh();
            } catch (IOException | RuntimeException failure) {
                DongchimiClient.LOG.warn("{} live assets: {}", DongchimiClient.MOD_ID, failure.toString());
                // 실패해도 가지고 있던 manifest로 업데이트 판단은 한다
                var cached = current;
                if (cached != null) Updater.INSTANCE.consider(cached);
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
            } finally {
                // Cleared in finally so a failed refresh never blocks the next one.
                running.set(false);
            }
        });
    }

    /** 게임 스레드, 틱마다 — 텍스처 등록은 여기서만 일어난다 */
    public void tick() {
        if (changed.compareAndSet(true, false)) LoadingArt.reload();
    }

    private void refresh() throws IOException, InterruptedException {
        Path cacheDir = cacheDir();
        Files.createDirectories(cacheDir.resolve("assets"));

        // Only on the first refresh. If the cached manifest fails verification, current stays
        // null, but changed is still set so the game thread re-reads.
        if (current == null) {
            current = cached(cacheDir);
            // 네트워크가 오기 전에 캐시된 상태를 먼저 쓴다
            changed.set(true);
        }

        byte[] manifestJson = get("manifest.json");
        byte[] sig = get("manifest.json.sig");
        // A bad signature or bad content throws here, before anything is written, and current
        // keeps the previous manifest.
        Manifest fresh = Manifest.verify(manifestJson, sig, Manifest.publicKey());

        var assets = cacheDir.resolve("assets");
        // One failing asset aborts the whole refresh. Assets already written stay on disk, and the
        // manifest files are not replaced.
        for (Map.Entry<String, String> asset : fresh.assets().entrySet()) {
            fetchAsset(assets.resolve(asset.getKey()), asset.getValue());
        }

        // 에셋을 다 내리고 나서 manifest를 쓴다
        write(cacheDir.resolve("manifest.json"), manifestJson);
        // Manifest and signature are moved separately. A stop between the two moves leaves a pair
        // that fails verification, which cached() treats as absent.
        write(cacheDir.resolve("manifest.json.sig"), sig);
        current = fresh;
        changed.set(true);
        Updater.INSTANCE.consider(fresh);
    }

    /** 저장된 manifest가 여전히 검증되면 그것, 아니면 null */
    private static Manifest cached(Path cacheDir) {
        try {
            return Manifest.verify(
                Files.readAllBytes(cacheDir.resolve("manifest.json")),
                Files.readAllBytes(cacheDir.resolve("manifest.json.sig")),
                Manifest.publicKey());
        } catch (IOException | IllegalArgumentException absent) {
            return null; // 첫 실행 또는 손상
        }
    }

    /** 캐시 파일의 해시가 맞으면 다시 받지 않는다 */
    private void fetchAsset(Path target, String sha256) throws IOException, InterruptedException {
        // A cached file whose hash matches is reused under the new manifest without a download.
        if (Files.isRegularFile(target)
            && sha256.equals(Manifest.sha256(Files.readAllBytes(target)))) {
            return;
        }
        // Assets are fetched by hash, so identical content under two names has one URL.
        byte[] body = get("files/" + sha256);
        if (!sha256.equals(Manifest.sha256(body))) {
            throw new IOException("asset hash mismatch: " + target.getFileName());
        }
        write(target, body);
    }

    /** 임시 {@code .part}에 쓰고 원자적 이동 — 읽는 쪽이 반쯤 쓴 파일을 보지 않는다 */
    public static void write(Path target, byte[] body) throws IOException {
        Path partial = target.resolveSibling(target.getFileName() + ".part");
        Files.write(partial, body);
        // Where the file system cannot move atomically, this throws rather than falling back to a
        // copy.
        Files.move(partial, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** 200만 성공, 그 밖의 상태는 {@link IOException} */
    public byte[] get(String path) throws IOException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(BASE + path))
            .timeout(Duration.ofSeconds(TIMEOUT_SECONDS))
            .header("User-Agent", DongchimiClient.MOD_ID + "-client/" + DongchimiClient.VERSION)
            .build();
        // Connecting and the whole request are each capped at 20 seconds. Redirects are followed,
        // so only the final status counts.
        HttpResponse<byte[]> response = http.send(request, HttpResponse.BodyHandlers.ofByteArray());
        if (response.statusCode() != 200) {
            throw new IOException(path + " -> HTTP " + response.statusCode());
        }
        return response.body();
    }
}
