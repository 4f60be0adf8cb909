/*
 * Draws a flanged cogwheel as a single-axis rotating model, chosen from the block state, and keeps
 * that model placed at the block position plus alignment offsets read from the block entity. The
 * constructor, update and every frame's beginFrame all call applyVisualPosition. That method
 * either hides the model far below the block, when physics or the lever hides it, or moves the
 * model to the offset position. Three cached coordinates skip the position write when nothing has
 * moved.
 */
package dev.brivetro.bitsntracks.content;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.SingleAxisRotatingVisual;

import dev.engine_room.flywheel.api.visual.DynamicVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.visual.SimpleDynamicVisual;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.index.BitsNTracksBlocks;
import dev.brivetro.bitsntracks.index.BitsNTracksPartialModels;

public class BntFlangedCogwheelVisual extends SingleAxisRotatingVisual<BntFlangedCogwheelBlockEntity> implements SimpleDynamicVisual {
    /**
     * Last written model position, starting as NaN so the first visible placement with finite
     * coordinates never matches and is written.
     */
    private float lastVisualX = Float.NaN;
    private float lastVisualY = Float.NaN;
    private float lastVisualZ = Float.NaN;

    public BntFlangedCogwheelVisual(VisualizationContext context, BntFlangedCogwheelBlockEntity blockEntity, float partialTick) {
        super(context, blockEntity, partialTick, Models.partial(getPartialModel(blockEntity)));
        applyVisualPosition();
    }

    /**
     * Checks the block state against each large, medium and industrial variant in turn and returns
     * the first match; any other block gets the plain flanged cogwheel model.
     */
    private static PartialModel getPartialModel(KineticBlockEntity blockEntity) {
        if (blockEntity.getBlockState().is(BitsNTracksBlocks.LARGE_FLANGED_COGWHEEL.get())) {
            return BitsNTracksPartialModels.LARGE_FLANGED_COGWHEEL_BLOCK;
        }
        if (blockEntity.getBlockState().is(BitsNTracksBlocks.LARGE_INDUSTRIAL_FLANGED_COGWHEEL.get())) {
            return BitsNTracksPartialModels.LARGE_INDUSTRIAL_FLANGED_COGWHEEL_BLOCK;
        }
        if (blockEntity.getBlockState().is(BitsNTracksBlocks.MEDIUM_INDUSTRIAL_FLANGED_COGWHEEL.get())) {
            return BitsNTracksPartialModels.MEDIUM_INDUSTRIAL_FLANGED_COGWHEEL_BLOCK;
        }
        if (blockEntity.getBlockState().is(BitsNTracksBlocks.INDUSTRIAL_FLANGED_COGWHEEL.get())) {
            return BitsNTracksPartialModels.INDUSTRIAL_FLANGED_COGWHEEL_BLOCK;
        }
        if (blockEntity.getBlockState().is(BitsNTracksBlocks.MEDIUM_FLANGED_COGWHEEL.get())) {
            return BitsNTracksPartialModels.MEDIUM_FLANGED_COGWHEEL_BLOCK;
        }
        return BitsNTracksPartialModels.FLANGED_COGWHEEL_BLOCK;
    }

    public void update(float partialTick) {
        // Position is reapplied after setup, so the offset placement is the last write to the
        // instance.
        rotatingModel.setup(blockEntity);
        applyVisualPosition();
    }

    @Override
    public void beginFrame(DynamicVisual.Context context) {
        // Running each frame makes offset or hide changes show without waiting for an update call.
        applyVisualPosition();
    }

    private void applyVisualPosition() {
        // When physics is enabled or the lever hides it, the model is moved away and the cached
        // position is cleared, so showing it again writes the position afresh.
        if (blockEntity instanceof KineticBlockEntityPhysicsAccess access
                && (access.bnt$isPhysicsEnabled() || access.bnt$isHiddenByLever())) {
            // Hide the model by moving it far below its block.
            lastVisualX = Float.NaN;
            // A block at y 64 puts the model at y -9936.
            rotatingModel.setPosition(blockEntity.getBlockPos().getX(), blockEntity.getBlockPos().getY() - 10000, blockEntity.getBlockPos().getZ());
            rotatingModel.setChanged();
            return;
        }

        // A block entity without the physics access gets zero offsets, so the model sits exactly
        // at the block's corner.
        float alignX = blockEntity instanceof KineticBlockEntityPhysicsAccess xAccess
                ? xAccess.bnt$getAlignmentOffsetX()
                : 0.0F;
        float alignY = blockEntity instanceof KineticBlockEntityPhysicsAccess yAccess
                ? yAccess.bnt$getAlignmentOffsetY()
                : 0.0F;
        float alignZ = blockEntity instanceof KineticBlockEntityPhysicsAccess zAccess
                ? zAccess.bnt$getAlignmentOffsetZ()
                : 0.0F;

        // For example, block x 10 with alignX 0.25 gives a model x of 10.25.
        float visualX = blockEntity.getBlockPos().getX() + alignX;
        float visualY = blockEntity.getBlockPos().getY() + alignY;
        float visualZ = blockEntity.getBlockPos().getZ() + alignZ;

        // Float.compare is exact and treats 0.0 and -0.0 as different, so only a truly unchanged
        // position skips the write and its setChanged call.
        if (Float.compare(lastVisualX, visualX) == 0
                && Float.compare(lastVisualY, visualY) == 0
                && Float.compare(lastVisualZ, visualZ) == 0) {
            return;
        }

        lastVisualX = visualX;
        lastVisualY = visualY;
        lastVisualZ = visualZ;
        rotatingModel.setPosition(visualX, visualY, visualZ);
        rotatingModel.setChanged();
    }

    /**
     * Static factory with the constructor's signature, usable as a method reference wherever a
     * visual is created.
     */
    public static BntFlangedCogwheelVisual create(VisualizationContext context, BntFlangedCogwheelBlockEntity blockEntity, float partialTick) {
        return new BntFlangedCogwheelVisual(context, blockEntity, partialTick);
    }
}
