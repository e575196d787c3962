package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Runs a session through example/play, as a user does: the stand-in loader, the mixins and the mod's entrypoint. */
final class Play {
    private Play() {}

    /** What each step printed, in order; entry 0 is what came before the first step. */
    static List<String> steps(Path game, String loader, String session, String... options) throws Exception {
        Files.createDirectories(game);
        Path file = Files.writeString(game.resolve("session.txt"), session);
        List<String> command = new ArrayList<>(List.of("sh", "play"));
        command.addAll(List.of(options));
        command.addAll(List.of(loader, game.toString(), file.toString()));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), out);
        // The live assets thread logs whenever its download ends, so its lines belong to no step.
        return List.of(out.replaceAll("(?m)^\\[dongchimi-live\\].*\n", "").split("\n(?=> )"));
    }
}
