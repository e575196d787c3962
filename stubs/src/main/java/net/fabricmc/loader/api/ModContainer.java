package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModOrigin;

/** Stand-in for Fabric Loader's ModContainer: a loaded mod. */
public interface ModContainer {
    ModOrigin getOrigin();
}
