package net.minecraftforge.fml.javafmlmod;

/** Stand-in for Forge's FMLJavaModLoadingContext: handed to the @Mod class's constructor. */
public final class FMLJavaModLoadingContext {}
