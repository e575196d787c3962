package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import standin.loader.Launcher;

/** Stand-in for Forge's FMLPaths: the folders the stand-in loader was started with. */
public enum FMLPaths {
    GAMEDIR;

    public Path get() {
        return Launcher.gameDir();
    }
}
