/*
 * Replaces the second AtomicBitSet.clear(int) call inside Colorwheel's instance page takeFrom with
 * a no-op, so that call no longer drops the page's changed bit.
 */
package dev.brivetro.bitsntracks.mixin.compat;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.engine_room.flywheel.backend.util.AtomicBitSet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Skips the second bitset clear in Colorwheel's {@code takeFrom}, so the page
 * keeps its changed mark and is uploaded again.
 */
@Pseudo
@Mixin(targets = "dev.djefrey.colorwheel.indirect.ClrwlIndirectInstancer$InstancePage", remap = false)
public abstract class ColorwheelInstancePageMixin {

    @WrapOperation(
        method = "takeFrom",
        at = @At(value = "INVOKE",
                 target = "Ldev/engine_room/flywheel/backend/util/AtomicBitSet;clear(I)V",
                 ordinal = 1),
        require = 0
    )
    private void bnt$keepRemainderUpload(AtomicBitSet changed, int index, Operation<Void> original) {
    }
}
