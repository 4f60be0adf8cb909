/*
 * After a sub-level assembly has moved its blocks, hands the transform and the positions the
 * blocks had before the move to BntCogwheelTransform, which turns each moved flanged cogwheel's
 * stored state with the assembly's rotation.
 */
package dev.brivetro.bitsntracks.mixin;

import dev.brivetro.bitsntracks.content.BntCogwheelTransform;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SubLevelAssemblyHelper.class)
public abstract class BntSubLevelMoveMixin {

    @Inject(method = "moveBlocks", at = @At("TAIL"))
    private static void bnt$afterMove(ServerLevel level, SubLevelAssemblyHelper.AssemblyTransform transform, Iterable<BlockPos> blocks,
        CallbackInfo ci) {
        BntCogwheelTransform.afterSubLevelMove(transform, blocks);
    }
}
