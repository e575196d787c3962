package net.minecraftforge.fml;

import java.nio.file.Path;

import net.minecraftforge.forgespi.language.IModFileInfo;

import standin.loader.Launcher;

/** Stand-in for Forge's ModList: the mod files the stand-in loader found at start. */
public final class ModList {
    private ModList() {}

    /** Null for a mod id no loaded file declares. */
    public static IModFileInfo getModFileById(String modId) {
        Path jar = Launcher.modJar(modId);
        return jar == null ? null : () -> () -> jar;
    }
}
