/*
 * Hooks the start of every block entity's setBlockState and forwards the incoming state to flanged
 * cogwheel block entities only; all others pass through untouched.
 */
package dev.brivetro.bitsntracks.mixin;

import dev.brivetro.bitsntracks.content.BntFlangedCogwheelBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tells a flanged cogwheel block entity about its new block state before the state is set
 */
@Mixin(BlockEntity.class)
public abstract class BntBlockEntityStateMixin {

    /**
     * At HEAD the entity still holds its old state, so stateChanging can compare the old state
     * with the incoming one.
     */
    @Inject(method = "setBlockState", at = @At("HEAD"))
    private void bnt$noticeStateChange(BlockState state, CallbackInfo ci) {
        if ((Object) this instanceof BntFlangedCogwheelBlockEntity cogwheel)
            cogwheel.stateChanging(state);
    }
}
