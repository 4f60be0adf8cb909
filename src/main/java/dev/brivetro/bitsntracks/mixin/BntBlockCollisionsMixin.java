/*
 * Widens the cells a level visits when it gathers block collision shapes with the physics
 * cogwheels BntCogwheelCollision tracks nearby, since a cogwheel drawn displaced by its suspension
 * can reach into the searched box from a cell outside it.
 */
package dev.brivetro.bitsntracks.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brivetro.bitsntracks.physics.BntCogwheelCollision;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Level.class)
public abstract class BntBlockCollisionsMixin {

    @WrapOperation(method = "getBlockCollisions", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/core/BlockPos;betweenClosed(Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/BlockPos;)Ljava/lang/Iterable;"))
    private Iterable<BlockPos> bnt$withDisplaced(BlockPos from, BlockPos to, Operation<Iterable<BlockPos>> original) {
        return BntCogwheelCollision.withDisplaced((Level) (Object) this, from, to, original.call(from, to));
    }
}
