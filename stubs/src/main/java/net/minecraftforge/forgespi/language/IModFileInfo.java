package net.minecraftforge.forgespi.language;

import net.minecraftforge.forgespi.locating.IModFile;

/** Stand-in for Forge's IModFileInfo: a mod file's metadata. */
public interface IModFileInfo {
    IModFile getFile();
}
