// Stand-in for Create: the renderer of kinetic blocks and the turn it gives their models. Abstract
// here, as Create's own renderSafe, which draws the stock block model, is not stood in for.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public abstract class KineticBlockEntityRenderer<T extends KineticBlockEntity> extends SafeBlockEntityRenderer<T> {
    // The models here name no render type, and a block model without one draws in the solid layer.
    private static final RenderType SOLID = new RenderType("solid");

    public KineticBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    protected RenderType getRenderType(T be, BlockState state) {
        return SOLID;
    }

    // Turned about the block's rotation axis through its centre by the angle its speed has reached
    // at the level's game time; Create's per-position offset, light and stress colour are left out.
    public static SuperByteBuffer standardKineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity be, int light) {
        Direction.Axis axis = ((IRotate) be.getBlockState().getBlock()).getRotationAxis(be.getBlockState());
        float degrees = be.getLevel().getGameTime() * be.getSpeed() * 3f / 10 % 360;
        return buffer.rotateCentered((float) Math.toRadians(degrees), Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE));
    }
}
