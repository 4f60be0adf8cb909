/*
 * Hooks BnB's breaking of a cogwheel chain at a node, which every removal of a node goes through.
 * In a physics swap the node's block entity is only being replaced and its chain goes on in the
 * data carried to the new one, so the chain is kept and nothing is handed back. Any other time the
 * chain's grousers drop at the node before BnB breaks the chain.
 */
package dev.brivetro.bitsntracks.mixin;

import com.kipti.bnb.content.kinetics.cogwheel_chain.behaviour.CogwheelChainBehaviour;

import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntGrousers;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Keeps chains through physics swaps and drops grousers when a node is destroyed. */
@Mixin(value = CogwheelChainBehaviour.class, remap = false)
public abstract class CogwheelChainBehaviourDestroyMixin {

    @Inject(method = "destroyChain", at = @At("HEAD"), cancellable = true)
    private void bnt$keepOrDropGrousers(boolean dropItemsInWorld, boolean effects, CallbackInfoReturnable<ItemStack> cir) {
        if (BntCogwheels.isSuppressingChainDestroy()) cir.setReturnValue(ItemStack.EMPTY);
        else BntGrousers.destroyed((CogwheelChainBehaviour) (Object) this);
    }
}
