package kr.lorlavel.dongchimi.client;

import java.nio.file.Path;
import java.util.ServiceLoader;

/**
 * 로더별 구현 — {@link ServiceLoader}가 클래스패스에 있는 첫 구현을 찾는다.
 */
public interface Platform {

    /**
     * Resolved once, when the interface is first initialised. With no implementation on the class
     * path, that first use throws.
     */
    Platform INSTANCE = ServiceLoader.load(Platform.class, Platform.class.getClassLoader())
        .findFirst()
        .orElseThrow(() -> new IllegalStateException("Platform 구현이 없습니다"));

    /** 로더 이름 — hello 핸드셰이크가 알린다 */
    String loader();

    /** 자기 자신의 jar, jar가 아니면 null */
    Path modJar();

    /** 게임 디렉터리 — 캐시가 이 아래에 놓인다 */
    Path gameDir();

    /** 채널로 보낸다. 접속 중이 아니면 버린다 */
    void send(byte[] data);
}
