/*
 * Exposes TextDisplay's non-public setters for text, opacity, background color and flag bits, so
 * client-created text displays can be configured after construction.
 */
package kr.lorlavel.dongchimi.client.mixin;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Display;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Display.TextDisplay.class)
public interface TextDisplayAccess {
    @Invoker("setText")
    void dongchimi$setText(Component text);

    @Invoker("setTextOpacity")
    void dongchimi$setTextOpacity(byte opacity);

    @Invoker("setBackgroundColor")
    void dongchimi$setBackgroundColor(int color);

    @Invoker("setFlags")
    void dongchimi$setFlags(byte flags);
}
