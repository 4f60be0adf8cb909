/*
 * Pairs two flanged cogwheels of one size, side by side on one axis, into a single wide gear. Each
 * half records in WIDE which end of its axis the partner sits on. Placement against such a
 * neighbour marks the new half, setPlacedBy then marks the neighbour and copies its settings onto
 * the new half, and a neighbour update clears the mark once the partner no longer points back,
 * trimming the remaining half to what a single gear allows.
 * The seam end between the halves always keeps its shaft. beltTwin picks the half of a pair that
 * rides on the chain, so both halves answer for one wheel.
 */
package dev.brivetro.bitsntracks.content;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChains;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

public final class BntCogwheelPairing {
    /** The end of the axis the wide partner sits on; NONE when unpaired. */
    public static final EnumProperty<BntWideSide> WIDE = EnumProperty.create("wide", BntWideSide.class);

    private BntCogwheelPairing() {}

    /** The wide side of a state, or NONE for a state without WIDE. */
    public static BntWideSide sideOf(BlockState state) {
        return state.hasProperty(WIDE) ? state.getValue(WIDE) : BntWideSide.NONE;
    }

    public static boolean isWide(BlockState state) {
        return sideOf(state) != BntWideSide.NONE;
    }

    /** Flanged cogwheels are the blocks that take part in pairing and in a run's width. */
    public static boolean supports(BlockState state) {
        return state.getBlock() instanceof BntFlangedCogwheelBlock;
    }

    /** The direction from this half towards its partner, or null when unpaired. */
    @Nullable
    public static Direction partnerDirection(BlockState state) {
        BntWideSide side = sideOf(state);
        if (side == BntWideSide.NONE) return null;
        return Direction.fromAxisAndDirection(state.getValue(RotatedPillarKineticBlock.AXIS),
                side == BntWideSide.POSITIVE ? Direction.AxisDirection.POSITIVE : Direction.AxisDirection.NEGATIVE);
    }

    /** The partner's position, only when the block there is paired back towards this one. */
    @Nullable
    public static BlockPos partnerPos(Level level, BlockPos pos) {
        Direction towards = partnerDirection(level.getBlockState(pos));
        if (towards == null) return null;
        BlockPos partner = pos.relative(towards);
        return partnerDirection(level.getBlockState(partner)) == towards.getOpposite() ? partner : null;
    }

    /**
     * The half of a pair that rides on the chain: the wheel itself when it is a chain node or has
     * no partner on one, otherwise its partner. Applying it twice gives the same wheel.
     */
    public static KineticBlockEntity beltTwin(KineticBlockEntity wheel) {
        Level level = wheel.getLevel();
        if (level == null || BntChains.controllerPos(wheel) != null) return wheel;
        BlockPos partner = partnerPos(level, wheel.getBlockPos());
        if (partner != null && level.getBlockEntity(partner) instanceof KineticBlockEntity twin
                && BntChains.controllerPos(twin) != null) return twin;
        return wheel;
    }

    /**
     * Pairs the placed state with the block it was placed against, when that is an unpaired
     * flanged cogwheel of the same size on the same axis and sits along that axis.
     */
    @Nullable
    public static BlockState pairOnPlacement(@Nullable BlockState state, BlockPlaceContext context) {
        if (state == null || !supports(state)) return state;
        Direction towards = context.getClickedFace().getOpposite();
        Direction.Axis axis = state.getValue(RotatedPillarKineticBlock.AXIS);
        BlockState against = context.getLevel().getBlockState(context.getClickedPos().relative(towards));
        if (towards.getAxis() != axis || !supports(against) || isWide(against)
                || against.getValue(RotatedPillarKineticBlock.AXIS) != axis
                || CogwheelSize.of(against.getBlock()) != CogwheelSize.of(state.getBlock())) return state;
        return BntCogwheelShafts.keepSeam(state.setValue(WIDE,
                towards.getAxisDirection() == Direction.AxisDirection.POSITIVE ? BntWideSide.POSITIVE : BntWideSide.NEGATIVE));
    }

    /** Marks the neighbour a placed half points at as its partner; false when nothing changed. */
    public static boolean linkPartner(Level level, BlockPos pos, BlockState state) {
        Direction towards = partnerDirection(state);
        if (towards == null) return false;
        BlockPos partner = pos.relative(towards);
        BlockState other = level.getBlockState(partner);
        if (!supports(other) || isWide(other)) return false;
        level.setBlock(partner, BntCogwheelShafts.keepSeam(other.setValue(WIDE, sideOf(state).opposite())), Block.UPDATE_ALL);
        return true;
    }

    /**
     * Copies the partner's physics flag, trim, alignment offset and lever visibility onto the
     * half at {@code pos}, so the pair acts as one gear; false without a partner.
     */
    public static boolean adoptPartnerSettings(Level level, BlockPos pos) {
        BlockPos partner = partnerPos(level, pos);
        if (partner == null) return false;
        BlockState from = level.getBlockState(partner);
        BntFlangedCogwheelBlock.setPhysics(level, pos, from.getValue(BntFlangedCogwheelBlock.PHYSICS));
        BlockState state = level.getBlockState(pos);
        BlockState trimmed = BntCogwheelWidth.withTrim(state, BntCogwheelWidth.trim(from));
        if (trimmed != state) level.setBlock(pos, trimmed, Block.UPDATE_ALL);
        if (level.getBlockEntity(partner) instanceof KineticBlockEntityPhysicsAccess source
                && level.getBlockEntity(pos) instanceof KineticBlockEntity be
                && be instanceof KineticBlockEntityPhysicsAccess target) {
            target.bnt$setAlignmentOffsetX(source.bnt$getAlignmentOffsetX());
            target.bnt$setAlignmentOffsetY(source.bnt$getAlignmentOffsetY());
            target.bnt$setAlignmentOffsetZ(source.bnt$getAlignmentOffsetZ());
            target.bnt$setHiddenByLever(source.bnt$isHiddenByLever());
            be.setChanged();
            be.sendData();
        }
        return true;
    }

    /**
     * Clears the wide side when the neighbour on the partner's side stops pointing back, as when
     * the partner breaks.
     */
    public static BlockState unlinkBrokenPair(BlockState updated, Direction direction, BlockState neighbourState) {
        if (direction != partnerDirection(updated) || partnerDirection(neighbourState) == direction.getOpposite())
            return updated;
        // The half left alone keeps its trim only as far as a single gear allows.
        return BntCogwheelWidth.withTrim(updated.setValue(WIDE, BntWideSide.NONE), BntCogwheelWidth.trim(updated));
    }
}
