package kr.lorlavel.dongchimi.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import kr.lorlavel.dongchimi.client.collection.CollectionHints;
import kr.lorlavel.dongchimi.client.live.LiveAssets;
import kr.lorlavel.dongchimi.client.mob.MobDisplay;
import kr.lorlavel.dongchimi.client.net.DongchimiHosts;
import kr.lorlavel.dongchimi.client.net.Wire;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 클라이언트 공용 진입점. 서버가 보낸 메시지를 받아 mob 표시와 수집 힌트로 나눠 준다.
 *
 * <p>세션은 허가된 주소({@link DongchimiHosts})에서 hello 왕복이 맞을 때만 열리고,
 * 그 전에는 hello 외의 메시지를 모두 무시한다.
 */
public final class DongchimiClient {

    public static final String MOD_ID = "dongchimi";
    /** {@code System.Logger}가 아니라 slf4j — {@code {}} 치환. */
    public static final Logger LOG = LoggerFactory.getLogger(MOD_ID);
    /**
     * Falls back to "0.0.0" when the properties resource is missing, unreadable or has no
     * "version" key. The value is sent in the hello reply and in the HTTP User-Agent.
     */
    public static final String VERSION = readVersion();

    /** hello 왕복에서 서버 프로토콜이 1로 맞았을 때만 true */
    private static boolean onlineOnDongchimi;

    private DongchimiClient() {}

    /** 로더 진입점이 부른다. 로더 특화는 {@link Platform}이 처리 */
    public static void init() {
        LOG.info("dongchimi {} on {}", VERSION, Platform.INSTANCE.loader());
        LiveAssets.INSTANCE.refreshInBackground();
    }

    /** 허가가 나서 세션이 열린 상태인가 */
    public static boolean onlineOnDongchimi() {
        return onlineOnDongchimi;
    }

    /** 로더의 페이로드 핸들러가 메인 스레드로 넘겨 부른다 */
    public static void receive(byte[] data) {
        // Only IllegalArgumentException is caught. Any other exception from reading or from the
        // handlers reaches the caller.
        try {
            var in = new Wire.Reader(data);
            // Type 0 is hello. It is handled before the session check because it is the message
            // that opens the session.
            int type = in.type();
            if (type == Wire.HELLO_REQUEST) {
                hello(in.varInt());
                return;
            }
            // 허가가 없으면 채널로 무엇이 오든 묵살
            if (!onlineOnDongchimi) return;
            switch (type) {
                // Types 1 and 3 go to mob display and 4 and 5 go to collection hints. Any other
                // type, including 2, only reaches the debug log.
                case Wire.MOB_BAR, Wire.HIT -> MobDisplay.INSTANCE.receive(type, in);
                case Wire.COLLECTION_RULES, Wire.COLLECTION_DONE -> CollectionHints.INSTANCE.receive(type, in);
                default -> LOG.debug("unknown dongchimi message {}", type);
            }
        } catch (IllegalArgumentException malformed) {
            // 잘린 프레임 하나로 클라가 죽지는 않는다
            LOG.warn("malformed dongchimi message: {}", malformed.getMessage());
        }
    }

    private static void hello(int serverProtocol) {
        // A hello from an address that is not allowed leaves the session flag as it was.
        if (!onDongchimiAddress()) return; // 허가되지 않은 주소에는 아무것도 보내지 않는다
        Platform.INSTANCE.send(new Wire.Writer(Wire.HELLO)
            .varInt(Wire.PROTOCOL)
            .utf(VERSION)
            .utf(Platform.INSTANCE.loader())
            .bytes());
        // The reply is sent whatever protocol the server announced, but the session opens only for
        // protocol 1. A later hello with another protocol closes it again.
        onlineOnDongchimi = serverProtocol == Wire.PROTOCOL;
        // 허가가 난 세션에서만 에셋을 다시 받는다
        if (onlineOnDongchimi) LiveAssets.INSTANCE.refreshInBackground();
    }

    /** 지금 접속한 주소가 허가 주소인가 — 판정은 {@link DongchimiHosts}가 한다 */
    private static boolean onDongchimiAddress() {
        ServerData server = Minecraft.getInstance().getCurrentServer();
        String host = server == null
            ? null // 서버 정보가 없으면 null 주소로 판정을 맡긴다
            : ServerAddress.parseString(server.ip).getHost();
        // The property may be unset, in which case null is passed along.
        return DongchimiHosts.allowed(host, System.getProperty("dongchimi.hosts"));
    }

    /** 새 접속마다 이전 세션의 상태를 비운다 */
    public static void onLogin() {
        MobDisplay.INSTANCE.reset();
        CollectionHints.INSTANCE.reset();
    }

    public static void onDisconnect() {
        // The same state is cleared as on login, and the session is also closed. Login does not
        // close the session, so the next allowed hello decides.
        onLogin();
        onlineOnDongchimi = false;
    }

    public static void tick() {
        MobDisplay.INSTANCE.tick();
        LiveAssets.INSTANCE.tick();
    }

    private static String readVersion() {
        try (InputStream in = DongchimiClient.class.getResourceAsStream("/dongchimi.properties")) {
            var props = new Properties();
            if (in != null) props.load(in);
            return props.getProperty("version", "0.0.0");
        } catch (IOException unreadable) {
            return "0.0.0";
        }
    }
}
