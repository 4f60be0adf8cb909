/*
 * Block entity renderer that BitsNTracksClient registers for SIMPLE_KINETIC, the type of every
 * flanged cogwheel. It draws the cogwheels that their Flywheel visual does not: all of them where
 * the level has no visualization, and a physics cogwheel, which the visual moves out of sight.
 * The model is BntSqueezedModel's buffer for the state's trim and shaft ends, turned by Create's
 * kinetic rotation and moved by the cogwheel's model translation. A cogwheel the lever hid is not
 * drawn.
 */
package dev.brivetro.bitsntracks.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.BntCogwheelShafts;
import dev.brivetro.bitsntracks.content.BntCogwheelWidth;
import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.BntFlangedCogwheelBlockEntity;
import dev.engine_room.flywheel.api.visualization.VisualizationManager;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** Draws the squeezed cogwheel model wherever the Flywheel visual does not. */
@OnlyIn(Dist.CLIENT)
public class BntFlangedCogwheelRenderer extends KineticBlockEntityRenderer<BntFlangedCogwheelBlockEntity> {

    public BntFlangedCogwheelRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(BntFlangedCogwheelBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        KineticBlockEntityPhysicsAccess access = (KineticBlockEntityPhysicsAccess) be;
        // The same two flags that make the visual move its model away decide, with the level's
        // visualization, who draws: a hidden cogwheel is drawn by neither.
        if (access.bnt$isHiddenByLever()
                || VisualizationManager.supportsVisualization(be.getLevel()) && !access.bnt$isPhysicsEnabled()) return;

        BlockState state = be.getBlockState();
        Vec3 offset = BntCogwheels.getModelTranslation(be, partialTicks);
        // The shift goes on the pose, outside the turn, so the model turns about its own centre.
        ms.pushPose();
        ms.translate((float) offset.x, (float) offset.y, (float) offset.z);
        standardKineticRotationTransform(BntSqueezedModel.buffer(state, BntCogwheelWidth.trim(state), BntCogwheelShafts.ends(state)), be, light)
                .renderInto(ms, buffer.getBuffer(getRenderType(be, state)));
        ms.popPose();
    }
}
