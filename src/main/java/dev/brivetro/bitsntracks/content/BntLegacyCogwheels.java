/*
 * isLegacy decides whether a block entity's persisted tag or block needs migrating, and convert
 * carries out the migration on the server. convert reads the legacy physics flag and
 * original-block id and picks a successor block. It builds the swapped state and merges the old
 * tag with the current save. It then replaces the block inside the physics-swap window, loads the
 * merged tag into the new block entity and rebuilds chain engagement. A missing tag reads as no
 * flag and no id.
 */
package dev.brivetro.bitsntracks.content;

import com.kipti.bnb.registry.content.blocks.BnbKineticBlocks;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChainEngagement;
import dev.brivetro.bitsntracks.index.BitsNTracksBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Migration for legacy cogwheels:
 *
 * <ul>
 *   <li>hidden cogwheels swap in place (axis and wide side kept) to their recorded original
 *       flanged block, or to the wooden flanged cogwheel of their size, with physics enabled;
 *   <li>a persisted physics flag on BnB's small or large flanged cogwheel swaps it to the
 *       wooden flanged cogwheel of that size, with physics enabled;
 *   <li>a persisted physics flag on a current flanged cogwheel re-enables its physics.
 * </ul>
 *
 * The old tag merged with the current save is loaded into the new block entity.
 */
public final class BntLegacyCogwheels {

    /**
     * Legacy keys read from the persisted tag.
     */
    private static final String PHYSICS = "BntPhysicsEnabled";
    private static final String ORIGINAL = "BntOriginalBlock";

    private BntLegacyCogwheels() {}

    /** Whether the block is a hidden cogwheel or the tag carries legacy keys. */
    public static boolean isLegacy(KineticBlockEntity be, @Nullable CompoundTag persisted) {
        // A hidden cogwheel is legacy regardless of the tag. Otherwise a true flag or any ORIGINAL
        // key is needed, and a null tag then gives false.
        return be.getBlockState().getBlock() instanceof HiddenCogwheelBlock
                || persisted != null && (persisted.getBoolean(PHYSICS) || persisted.contains(ORIGINAL));
    }

    public static void convert(KineticBlockEntity be, @Nullable CompoundTag persisted) {
        Level level = be.getLevel();
        // Client levels and unplaced block entities are left untouched.
        if (level == null || level.isClientSide) return;

        BlockPos pos = be.getBlockPos();
        BlockState state = be.getBlockState();
        // A missing key reads as false.
        boolean physicsBefore = persisted != null && persisted.getBoolean(PHYSICS);

        if (state.getBlock() instanceof BntFlangedCogwheelBlock) {
            // current block with a legacy flag: only the physics state needs restoring
            if (physicsBefore) BntFlangedCogwheelBlock.setPhysics(level, pos, true);
            return;
        }
        // A block that is neither hidden nor flagged needs no swap. For example, BnB's small
        // flanged cogwheel with the flag continues to become the wooden small one.
        if (!(state.getBlock() instanceof HiddenCogwheelBlock) && !physicsBefore) return;

        Block successor = successor(state.getBlock(), persisted != null && persisted.contains(ORIGINAL)
                ? persisted.getString(ORIGINAL) : null);
        // A flagged block that is neither hidden nor BnB's small or large flanged cogwheel is left
        // as it is.
        if (successor == null) return;

        // The axis and wide side are copied from the old state, and physics is always forced on.
        BlockState swapped = successor.defaultBlockState()
                .setValue(RotatedPillarKineticBlock.AXIS, state.getValue(RotatedPillarKineticBlock.AXIS))
                .setValue(BntCogwheelPairing.WIDE, BntCogwheelPairing.sideOf(state))
                .setValue(BntFlangedCogwheelBlock.PHYSICS, true);

        // The persisted tag is copied so it is not mutated. Merging the current save on top means
        // its values win for keys both hold, while keys only in the persisted tag survive.
        CompoundTag carried = persisted == null ? new CompoundTag() : persisted.copy();
        carried.merge(be.saveWithoutMetadata(level.registryAccess()));

        // The carried tag is built first because this swap replaces the block entity. The swap
        // window makes isSuppressingChainDestroy report true during setBlock.
        BntCogwheels.replaceBlockForPhysicsSwap(level, pos, swapped);

        // the swap replaced the block entity; load the carried data into the new one
        BlockEntity fresh = level.getBlockEntity(pos);
        // With no block entity after the swap, the carried data is dropped and only the engagement
        // rebuild runs.
        if (fresh != null) {
            fresh.loadWithComponents(carried, level.registryAccess());
            fresh.setChanged();
            // Kinetic block entities push the loaded data out through sendData.
            if (fresh instanceof KineticBlockEntity kinetic) kinetic.sendData();
        }

        BntChainEngagement.rebuild(level, pos);
    }

    private static @Nullable Block successor(Block block, @Nullable String original) {
        if (block instanceof HiddenCogwheelBlock hidden) {
            // a recorded original flanged block is restored; anything else becomes the wooden
            // flanged cogwheel of the hidden cogwheel's size
            ResourceLocation id = original == null ? null : ResourceLocation.tryParse(original);
            // An unparseable or unregistered id gives null. An id naming a block that is not a
            // flanged cogwheel also falls through to the wooden cogwheel.
            Block restored = id == null ? null
                    : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
            if (restored instanceof BntFlangedCogwheelBlock) return restored;
            return wooden(hidden.size());
        }
        // Only BnB's small and large flanged cogwheels map to a successor; any other block gives
        // null.
        if (block == BnbKineticBlocks.SMALL_FLANGED_COGWHEEL.get()) return wooden(CogwheelSize.SMALL);
        if (block == BnbKineticBlocks.LARGE_FLANGED_COGWHEEL.get()) return wooden(CogwheelSize.LARGE);
        return null;
    }

    private static Block wooden(CogwheelSize size) {
        // A switch expression over the enum must be exhaustive, so adding a CogwheelSize without a
        // case here fails compilation.
        return switch (size) {
            case TINY -> BitsNTracksBlocks.TINY_FLANGED_COGWHEEL.get();
            case INTERMEDIATE -> BitsNTracksBlocks.INTERMEDIATE_FLANGED_COGWHEEL.get();
            case SMALL -> BitsNTracksBlocks.SMALL_FLANGED_COGWHEEL.get();
            case MEDIUM -> BitsNTracksBlocks.MEDIUM_FLANGED_COGWHEEL.get();
            case MEDIUM_LARGE -> BitsNTracksBlocks.MEDIUM_LARGE_FLANGED_COGWHEEL.get();
            case LARGE -> BitsNTracksBlocks.LARGE_FLANGED_COGWHEEL.get();
        };
    }
}
