/*
 * Runs scripted sessions through Play and checks each step's output, where entry n is the output
 * of the nth script line and entry 0 is startup output. The tests cover the hello handshake,
 * allowed hosts, clearing on login and disconnect, health bars above mobs, hit numbers, and
 * tooltip hints driven by collection rules.
 */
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
        // The bar at step 3 comes before any hello, and hello 2 at step 4 asks for a protocol the
        // mod does not open a session for.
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
        // A bar received before the session opens makes no display.
        assertFalse(steps.get(3).contains("display"), steps.get(3));
        String reply = "sent hello reply: protocol 1, version 1.0.0, loader " + loader;
        // The mod still replies to hello 2, but the session stays closed until hello 1.
        assertTrue(steps.get(4).contains(reply) && !steps.get(4).contains("session open"), steps.get(4));
        assertTrue(steps.get(5).contains(reply) && steps.get(5).contains("session open"), steps.get(5));
        // A payload too short to read is reported and the session goes on, as step 7 shows.
        assertTrue(steps.get(6).contains("malformed dongchimi message: short"), steps.get(6));
        assertTrue(steps.get(7).contains("\"late\""), steps.get(7));
        assertTrue(steps.get(8).contains("session closed"), steps.get(8));
    }

    @Test
    void answersOtherHostsOnlyWhenListed() throws Exception {
        // Step 2 is the hello; each run uses its own game folder so that no state carries over.
        String session = "connect other.example:25565\nhello 1\n";
        String refused = Play.steps(game.resolve("refused"), "fabric", session).get(2);
        assertFalse(refused.contains("sent") || refused.contains("session open"), refused);
        // The hosts property adds this server to the allowed hosts, so the same hello is answered.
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
        // Step 5's material rule makes the cod tooltip at step 6 show the hint.
        assertTrue(steps.get(6).contains("tooltip Not yet in your collection"), steps.get(6));
        // The second connect at step 7 removes the first bar but does not report the session as
        // closed.
        assertFalse(steps.get(7).contains("first") || steps.get(7).contains("session closed"), steps.get(7));
        // After that login the cod tooltip shows only the item name, so the rules were cleared.
        assertEquals("> tooltip minecraft:cod\n  tooltip minecraft:cod", steps.get(8).strip());
        // A bar is shown again after the new login even though no second hello was sent.
        assertTrue(steps.get(10).contains("\"second\""), steps.get(10));
        assertTrue(steps.get(11).contains("session closed") && !steps.get(11).contains("display"), steps.get(11));
    }

    @Test
    void barsFollowTheirMobUntilExpiry() throws Exception {
        // Steps: connect, hello, mobs 7 and 8, bars for mobs 7, 8 and the absent 9, mob 7 moves,
        // tick, bar 7 again, 4 ticks, mob 7 removed, 2 ticks.
        List<String> steps = Play.steps(game, "fabric", """
                connect play.mod-host.example
                hello 1
                mob 7 2 0 0
                mob 8 -2 0 0
                bar 7 40 "seven"
                bar 8 5 "eight"
                bar 9 40 "nobody"
                mob 7 5 0 1
                tick
                bar 7 40 "SEVEN"
                tick 4
                remove 7
                tick 2
                """);
        // Display ids are expected to count down from -1000000 in the order bars are made, placed
        // above the mob's position.
        assertTrue(steps.get(5).contains("display -1000000 \"seven\" at 2.00,1.95,0.00"), steps.get(5));
        assertTrue(steps.get(6).contains("display -1000001 \"eight\""), steps.get(6));
        // No display is made for a bar whose mob is not in the level.
        assertFalse(steps.get(7).contains("-1000002"), steps.get(7));
        // After a tick the bar sits above the mob's new position, with its previous position
        // equal, so it jumps there rather than sliding.
        assertTrue(steps.get(9).contains("\"seven\" at 5.00,1.95,1.00 from 5.00,1.95,1.00"), steps.get(9));
        // A second bar for the same mob reuses the display and replaces its text.
        assertTrue(steps.get(10).contains("display -1000000 \"SEVEN\""), steps.get(10));
        // By step 11 bar 8, sent with the smaller second number, has gone while bar 7 remains.
        assertTrue(steps.get(11).contains("SEVEN") && !steps.get(11).contains("eight"), steps.get(11));
        // Once the mob is removed its bar disappears within two ticks.
        assertFalse(steps.get(13).contains("display"), steps.get(13));
    }

    @Test
    void hitNumbersRiseFallAndFade() throws Exception {
        List<String> steps = Play.steps(game, "fabric", """
                connect play.mod-host.example
                hello 1
                mob 7 10 0 0
                hit 7 false "5"
                hit 7 true "9"
                hit 7 false {"bold":true}
                tick
                tick 3
                tick 12
                """);
        // Step 4's first hit appears at a fixed offset from mob 7 at 10,0,0.
        assertTrue(steps.get(4).contains("\"5\" at 9.46,1.29,0.00"), steps.get(4));
        // Exactly two displays exist after step 6, so the third hit adds none.
        assertEquals(3, steps.get(6).split("display").length, steps.get(6));
        // One tick later each number grows over 3 ticks, the hit sent with true to a larger scale.
        assertTrue(steps.get(7).matches("(?s).*\"5\".*scale 1.10 over 3 ticks.*\"9\".*scale 1.60 over 3 ticks.*"), steps.get(7));
        // Both numbers then drift sideways, sink, shrink and fade over 12 ticks; {2} requires
        // exactly two matches.
        assertTrue(steps.get(8).matches("(?s)(.*move -?0\\.[2-6]\\d,-0.55 scale 0.35 over 12 ticks after 0 \\| opacity 0x90.*){2}"), steps.get(8));
        // After those 12 ticks no number remains.
        assertFalse(steps.get(9).contains("display"), steps.get(9));
    }

    @Test
    void collectionHintsFollowTheRules() throws Exception {
        // Step 3 comes before hello, and step 12's done and step 14's rules change the lists
        // before steps 13, 15 and 16.
        List<String> steps = Play.steps(game, "fabric", """
                connect play.mod-host.example
                rules material::cod:false
                tooltip minecraft:cod
                hello 1
                rules model:fish_:carp:false pdc:fish:salmon:true material::cod:false
                tooltip minecraft:paper model=dongchimi:fish_carp/big
                tooltip minecraft:paper model=other:fish_carp
                tooltip minecraft:paper pdc.fish=salmon
                tooltip minecraft:paper pdc.fish=carp
                tooltip minecraft:cod
                tooltip other:cod
                done pdc:fish:salmon:false
                tooltip minecraft:paper pdc.fish=salmon
                rules material::salmon:false
                tooltip minecraft:cod
                tooltip minecraft:salmon
                disconnect
                tooltip minecraft:salmon
                """);
        // The hint line carries this exact colour.
        String hint = "tooltip Not yet in your collection (#FFD75F)";
        // Steps 3, 7, 9, 11, 13, 15 and 18 must not show the hint: before hello, other namespace,
        // other value, other namespace, after done, after the later rule lists, and after
        // disconnect.
        List<Integer> hinted = List.of(6, 8, 10, 16);
        for (int step : List.of(3, 6, 7, 8, 9, 10, 11, 13, 15, 16, 18)) {
            assertEquals(hinted.contains(step), steps.get(step).contains(hint), steps.get(step));
        }
    }
}
