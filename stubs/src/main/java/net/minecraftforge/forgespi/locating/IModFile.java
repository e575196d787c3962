package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

/** Stand-in for Forge's IModFile: a mod file on disk. */
public interface IModFile {
    Path getFilePath();
}
