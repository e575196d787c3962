package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import standin.loader.Launcher;

/** Stand-in for Fabric Loader's FabricLoader: what the stand-in loader found at start. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Optional<ModContainer> getModContainer(String id) {
        Path jar = Launcher.modJar(id);
        // Here a container gives only its origin, while the real one also has metadata.
        return jar == null ? Optional.empty() : Optional.of(() -> () -> List.of(jar));
    }

    public Path getGameDir() {
        return Launcher.gameDir();
    }
}
