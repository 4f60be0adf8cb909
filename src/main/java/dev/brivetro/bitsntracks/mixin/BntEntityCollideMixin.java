/*
 * Captures the list of collision shapes in Entity.collide when it is first stored and passes it,
 * with a search box, to BntCogwheelCollision; the list that call returns replaces the local for
 * the rest of the method.
 */
package dev.brivetro.bitsntracks.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.brivetro.bitsntracks.physics.BntCogwheelCollision;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Adds the shapes of displaced cogwheels to the shapes a moving entity collides with, searched
 * within its bounding box stretched by the movement and its step height
 */
@Mixin(Entity.class)
public abstract class BntEntityCollideMixin {

    /**
     * Ordinal 0 selects the first List<VoxelShape> local in collide, and STORE catches it right
     * after assignment, before any collision is resolved.
     */
    @ModifyVariable(method = "collide", at = @At("STORE"), ordinal = 0)
    private List<VoxelShape> bnt$collideWithDisplacedCogwheels(List<VoxelShape> shapes,
        @Local(argsOnly = true) Vec3 movement) {
        Entity self = (Entity) (Object) this;
        // Stretching upward by the step height covers step-up attempts. For example, a step height
        // of 0.6 extends the box 0.6 blocks above the movement.
        AABB box = self.getBoundingBox().expandTowards(movement)
            .expandTowards(0, self.maxUpStep(), 0);
        return BntCogwheelCollision.withDisplacedShapes(self.level(), box, shapes);
    }
}
