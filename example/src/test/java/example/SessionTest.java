package example;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SessionTest {
    @TempDir
    Path game;

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "forge"})
    void loadsAndOpensTheSessionOnlyForProtocolOne(String loader) throws Exception {
        List<String> steps = Play.steps(game, loader, """
                connect play.mod-host.example
                mob 7 3 0 0
                bar 7 40 "early"
                hello 2
                hello 1
                send 01
                bar 7 40 "late"
                disconnect
                """);
        assertTrue(steps.get(0).contains("dongchimi 1.0.0 on " + loader), steps.get(0));
        assertFalse(steps.get(3).contains("display"), steps.get(3));
        String reply = "sent hello reply: protocol 1, version 1.0.0, loader " + loader;
        assertTrue(steps.get(4).contains(reply) && !steps.get(4).contains("session open"), steps.get(4));
        assertTrue(steps.get(5).contains(reply) && steps.get(5).contains("session open"), steps.get(5));
        assertTrue(steps.get(6).contains("malformed dongchimi message: short"), steps.get(6));
        assertTrue(steps.get(7).contains("\"late\""), steps.get(7));
        assertTrue(steps.get(8).contains("session closed"), steps.get(8));
    }

    @Test
    void answersOtherHostsOnlyWhenListed() throws Exception {
        String session = "connect other.example:25565\nhello 1\n";
        String refused = Play.steps(game.resolve("refused"), "fabric", session).get(2);
        assertFalse(refused.contains("sent") || refused.contains("session open"), refused);
        String listed = Play.steps(game.resolve("listed"), "fabric", session, "-Ddongchimi.hosts=other.example").get(2);
        assertTrue(listed.contains("sent hello reply") && listed.contains("session open"), listed);
    }

    @Test
    void loginClearsAndDisconnectClosesTheSession() throws Exception {
        List<String> steps = Play.steps(game, "fabric", """
                connect play.mod-host.example
                hello 1
                mob 7 1 0 1
                bar 7 40 "first"
                rules material::cod:false
                tooltip minecraft:cod
                connect play.mod-host.example:25565
                tooltip minecraft:cod
                mob 7 1 0 1
                bar 7 40 "second"
                disconnect
                """);
        assertTrue(steps.get(6).contains("tooltip Not yet in your collection"), steps.get(6));
        assertFalse(steps.get(7).contains("first") || steps.get(7).contains("session closed"), steps.get(7));
        assertEquals("> tooltip minecraft:cod\n  tooltip minecraft:cod", steps.get(8).strip());
        assertTrue(steps.get(10).contains("\"second\""), steps.get(10));
        assertTrue(steps.get(11).contains("session closed") && !steps.get(11).contains("display"), steps.get(11));
    }
}
