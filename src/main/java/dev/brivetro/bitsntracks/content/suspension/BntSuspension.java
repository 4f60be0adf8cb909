/*
 * Suspension pieces mounted on physics flanged cogwheels with a horizontal axis. The state lives
 * on the cog's block entity as two signed ints set together: side, whose sign picks the axis end
 * the piece is on (against across), and facing, whose sign picks the way along the track the arm
 * reaches toward its pivot (against along); side 0 means no piece. A piece mounted on one half of
 * a wide pair is shared with the other half, which stores the side doubled: that marks it as held
 * by its wide partner, so it never drops the piece, even once the partner is gone. Two
 * pieces on the same end whose arms reach toward each other within REACH blocks make a bogie; that
 * is worked out from the neighbours each time, so detaching either end leaves a plain arm. Drops
 * are measured downward from the grid centre, where the hub hangs free: it rests ride above that,
 * and may rise a further travel above its rest.
 */
package dev.brivetro.bitsntracks.content.suspension;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.BntCogwheelPairing;
import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.BntFlangedCogwheelBlock;
import dev.brivetro.bitsntracks.content.CogwheelSize;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;
import dev.brivetro.bitsntracks.interaction.BntToolSounds;
import dev.brivetro.bitsntracks.physics.BntTuning;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class BntSuspension {
    /** How many blocks along the track a bogie's two wheels may be apart. */
    private static final int REACH = 3;

    private BntSuspension() {}

    /**
     * A mounted piece's geometry: the hub swings on an arm of {@code length} whose pivot lies
     * {@code toward} it, and at rest sits {@code ride} above its grid centre.
     */
    public record Arm(Direction toward, double length, double ride) {
        /** How far above its grid centre the hub may rise: a ride of 0.2 and a travel of 0.25 give 0.45. */
        public double upTravel(final double travel) {
            return ride + travel;
        }
    }

    /** Whether the block entity carries a piece. */
    public static boolean hasPiece(@Nullable final BlockEntity be) {
        return be instanceof final KineticBlockEntityPhysicsAccess access && access.bnt$getSuspensionSide() != 0;
    }

    /** Whether the cog at {@code pos} has a piece on axis end {@code end}. */
    public static boolean mountedOn(final Level level, final BlockPos pos, final Direction end) {
        return level.getBlockEntity(pos) instanceof final KineticBlockEntityPhysicsAccess access
                && access.bnt$getSuspensionSide() != 0 && end(level.getBlockState(pos), access.bnt$getSuspensionSide()) == end;
    }

    /** Whether the cog's piece is its wide partner's, shared with it on mounting. */
    public static boolean heldByWidePartner(final BlockEntity be) {
        return be instanceof final KineticBlockEntityPhysicsAccess access && Math.abs(access.bnt$getSuspensionSide()) == 2;
    }

    /** A flanged cogwheel with a horizontal axis can take a piece once it has physics. */
    public static boolean supports(final BlockState state) {
        return BntCogwheels.isOwnCogwheel(state) && axis(state) != Direction.Axis.Y;
    }

    public static boolean needsPhysics(final BlockState state) {
        return supports(state) && !BntFlangedCogwheelBlock.physics(state);
    }

    public static Direction.Axis axis(final BlockState state) {
        return state.getValue(RotatedPillarKineticBlock.AXIS);
    }

    /** The reference for the side's sign: the axle, across the track. */
    public static Vec3 across(final Direction.Axis axis) {
        return unit(axis);
    }

    /** The reference for the facing's sign: the horizontal run of the track. */
    public static Vec3 along(final Direction.Axis axis) {
        return unit(axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
    }

    /**
     * Mounts a piece on end {@code side} of a physics cogwheel, its arm reaching {@code facing};
     * a wide partner without a piece of its own shares it. Whether it was mounted.
     */
    public static boolean mount(final Level level, final BlockPos pos, final int side, final int facing) {
        final BlockState state = level.getBlockState(pos);
        // The seam end faces the wide partner, so nothing mounts there.
        if (!supports(state) || needsPhysics(state) || end(state, side) == BntCogwheelPairing.partnerDirection(state)
                || !(level.getBlockEntity(pos) instanceof final KineticBlockEntity be) || hasPiece(be)) return false;
        set(be, side, facing);
        final BlockPos partner = BntCogwheelPairing.partnerPos(level, pos);
        if (partner != null && level.getBlockEntity(partner) instanceof final KineticBlockEntity other && !hasPiece(other))
            set(other, 2 * side, facing);
        return true;
    }

    /**
     * Takes the piece off the cog. A piece held by the wide partner stays with the partner;
     * otherwise the partner's share goes too, and the piece is dropped at {@code pos} when
     * {@code drop} is set.
     */
    public static void detach(final Level level, final BlockPos pos, final KineticBlockEntity be, final boolean drop) {
        if (!hasPiece(be)) return;
        final boolean held = heldByWidePartner(be);
        set(be, 0, 0);
        if (held) return;
        final BlockPos partner = BntCogwheelPairing.partnerPos(level, pos);
        if (partner != null && level.getBlockEntity(partner) instanceof final KineticBlockEntity other && heldByWidePartner(other))
            set(other, 0, 0);
        if (drop) Block.popResource(level, pos, new ItemStack(BitsNTracksItems.SUSPENSION_PIECE.get()));
        BntToolSounds.mount(level, pos, false);
    }

    /** The other wheel of the cog's bogie and that wheel's wide partner; empty when not a bogie. */
    public static List<KineticBlockEntity> bogieCogs(final Level level, final BlockPos pos) {
        final List<KineticBlockEntity> cogs = new ArrayList<>(2);
        final BlockPos mate = mate(level, pos);
        if (mate == null) return cogs;
        final BlockPos partner = BntCogwheelPairing.partnerPos(level, mate);
        for (final BlockPos at : partner == null ? List.of(mate) : List.of(mate, partner)) {
            if (level.getBlockEntity(at) instanceof final KineticBlockEntity cog) cogs.add(cog);
        }
        return cogs;
    }

    public static boolean isBogie(@Nullable final BlockEntity be) {
        return be != null && mate(be.getLevel(), be.getBlockPos()) != null;
    }

    /**
     * The cog's arm, or null without a piece. A lone arm is as long as the size's suspension rest;
     * a bogie's arms meet halfway between its wheels. At the default stiffness the ride is how much
     * higher the arm holds the hub, at the size's suspension rest, than a bare wheel sits, at its
     * chain radius; a stiffer spring gives in proportion less.
     */
    @Nullable
    public static Arm arm(final BlockEntity be) {
        if (!(be instanceof final KineticBlockEntityPhysicsAccess access) || access.bnt$getSuspensionSide() == 0) return null;
        final BlockState state = be.getBlockState();
        final CogwheelSize size = CogwheelSize.of(state.getBlock());
        final BlockPos mate = mate(be.getLevel(), be.getBlockPos());
        return new Arm(toward(state, access.bnt$getSuspensionFacing()),
                mate == null ? size.suspensionRest() : Vec3.atLowerCornerOf(mate).distanceTo(Vec3.atLowerCornerOf(be.getBlockPos())) / 2,
                (size.suspensionRest() - size.chainRadius()) / BntTuning.STIFFNESS.value(be));
    }

    /** How far in blocks the hub may rise above its rest, from the TRAVEL tuning. */
    public static double travel(final BlockEntity be) {
        return BntTuning.TRAVEL.value(be);
    }

    /**
     * Where the hub sits, from its grid centre, at this drop. A piece swings it on its arm, which
     * is level at zero drop: an arm of 1 at a drop of 0.6 also brings it 1 - 0.8 = 0.2 toward the
     * pivot. Without a piece it moves straight down.
     */
    public static Vec3 displacement(final BlockEntity be, final double heldDrop) {
        final Vec3 down = new Vec3(0, -heldDrop, 0);
        final Arm arm = arm(be);
        if (arm == null) return down;
        final double rise = Math.min(Math.abs(heldDrop), arm.length());
        return down.add(Vec3.atLowerCornerOf(arm.toward().getNormal())
                .scale(arm.length() - Math.sqrt(arm.length() * arm.length() - rise * rise)));
    }

    /**
     * The bogie mate: the nearest own cogwheel within REACH in the facing direction, when it is
     * on the same axis, carries a piece on the same end and faces back; null otherwise.
     */
    @Nullable
    private static BlockPos mate(final Level level, final BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof final KineticBlockEntityPhysicsAccess access)
                || access.bnt$getSuspensionSide() == 0) return null;
        final BlockState state = level.getBlockState(pos);
        final Direction toward = toward(state, access.bnt$getSuspensionFacing());
        BlockPos at = pos;
        for (int i = 0; i < REACH; i++) {
            at = at.relative(toward);
            final BlockState other = level.getBlockState(at);
            if (!BntCogwheels.isOwnCogwheel(other)) continue;
            return axis(other) == axis(state) && level.getBlockEntity(at) instanceof final KineticBlockEntityPhysicsAccess near
                    && near.bnt$getSuspensionSide() == access.bnt$getSuspensionSide()
                    && near.bnt$getSuspensionFacing() == -access.bnt$getSuspensionFacing() ? at : null;
        }
        return null;
    }

    private static Direction end(final BlockState state, final int side) {
        return Direction.getNearest(across(axis(state)).scale(side));
    }

    private static Direction toward(final BlockState state, final int facing) {
        return Direction.getNearest(along(axis(state)).scale(facing));
    }

    private static Vec3 unit(final Direction.Axis axis) {
        return Vec3.atLowerCornerOf(Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE).getNormal());
    }

    /** Writes side and facing together, then saves and syncs the cog. */
    private static void set(final KineticBlockEntity be, final int side, final int facing) {
        ((KineticBlockEntityPhysicsAccess) be).bnt$setSuspension(side, facing);
        be.setChanged();
        be.sendData();
    }
}
