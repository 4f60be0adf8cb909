/*
 * Exposes the private drawOutline method of CogwheelChainShape, so other code can stroke a chain
 * shape's outline with its own pose stack, vertex consumer and point transform.
 */
package dev.brivetro.bitsntracks.mixin.accessor;

import com.kipti.bnb.content.kinetics.cogwheel_chain.shape.CogwheelChainShape;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.UnaryOperator;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes BnB's chain outline stroker.
 */
@Mixin(value = CogwheelChainShape.class, remap = false)
public interface CogwheelChainShapeAccessor {
    /**
     * Binds to the target method named drawOutline, and remap = false keeps that name exactly as
     * written.
     */
    @Invoker("drawOutline")
    void bnt$drawOutline(PoseStack poseStack, VertexConsumer consumer, UnaryOperator<Vec3> pointTransform);
}
