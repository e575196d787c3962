/*
 * Injects at each return of ItemStack.getTooltipLines and hands the stack and the finished line
 * list to CollectionHints, which works on that same list object.
 */
package kr.lorlavel.dongchimi.client.mixin;

import java.util.List;

import kr.lorlavel.dongchimi.client.collection.CollectionHints;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Appends the collection hint line to every item tooltip.
@Mixin(ItemStack.class)
abstract class ItemStackMixin {
    @Inject(method = "getTooltipLines", at = @At("RETURN"))
    private void dongchimi$collectionLine(Item.TooltipContext context, Player player, TooltipFlag flag,
                                          CallbackInfoReturnable<List<Component>> cir) {
        // The cast through Object is needed because the mixin class is not an ItemStack to the
        // compiler; at runtime this is the stack.
        CollectionHints.INSTANCE.appendTooltip((ItemStack) (Object) this, cir.getReturnValue());
    }
}
