package net.fabricmc.loader.api.metadata;

import java.nio.file.Path;
import java.util.List;

/** Stand-in for Fabric Loader's ModOrigin: where a mod was loaded from. */
public interface ModOrigin {
    List<Path> getPaths();
}
