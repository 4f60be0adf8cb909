/*
 * Re-expresses the extra data on a cogwheel's block entity (alignment offset, track route side,
 * suspension side and facing) so it matches the block after a StructureTransform rotates or
 * mirrors it. A direction is mapped by mirroring and then rotating. A vector is mapped component
 * by component through the image of each axis's positive direction. The suspension's signed values
 * are re-signed by comparing their mapped reference heading with the new one. afterSubLevelMove
 * builds a Y rotation from a sub-level assembly and applies it to each moved flanged cogwheel,
 * then marks it changed and sends its data.
 */
package dev.brivetro.bitsntracks.content;

import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.Vec3;

/**
 * Carries a cogwheel's stored alignment offset, track route side and suspension through a
 * rotation / mirror transform.
 */
public final class BntCogwheelTransform {

    private BntCogwheelTransform() {}

    /** Bring a cogwheel's stored state to match its block's new rotation / mirror. */
    public static void apply(KineticBlockEntity cogwheel, StructureTransform transform) {
        // Only block entities with the bnt$ accessors hold this data; any other block entity is
        // left untouched.
        if (!(cogwheel instanceof KineticBlockEntityPhysicsAccess be)) return;

        // For example, if the transform maps EAST to SOUTH, an offset of (1, 0, 0) becomes (0, 0,
        // 1); the result is stored back as floats.
        Vec3 offset = moved(transform, new Vec3(
            be.bnt$getAlignmentOffsetX(), be.bnt$getAlignmentOffsetY(), be.bnt$getAlignmentOffsetZ()
        ));
        be.bnt$setAlignmentOffsetX((float) offset.x);
        be.bnt$setAlignmentOffsetY((float) offset.y);
        be.bnt$setAlignmentOffsetZ((float) offset.z);

        // The stored track route side is a direction ordinal; turn it with the block.
        int trackRouteSide = be.bnt$getTrackRouteSide();
        // Out-of-range values, including a negative marker, are kept as stored instead of being
        // used as an index.
        if (trackRouteSide >= 0 && trackRouteSide < Direction.values().length)
            be.bnt$setTrackRouteSide(moved(transform, Direction.values()[trackRouteSide]).ordinal());

        int side = be.bnt$getSuspensionSide();
        // A zero side means there is no suspension to carry; the offset and route side have
        // already been updated.
        if (side == 0) return;
        // The axis is read from the block state as it now stands, and before() recovers the old
        // axis, because across and along references are defined per axis.
        Direction.Axis after = BntSuspension.axis(cogwheel.getBlockState());
        Direction.Axis before = before(transform, after);
        // The side is re-signed against the across references and the facing against the along
        // references, and each keeps its magnitude.
        be.bnt$setSuspension(
            turned(transform, BntSuspension.across(before), BntSuspension.across(after), side),
            turned(transform, BntSuspension.along(before), BntSuspension.along(after), be.bnt$getSuspensionFacing())
        );
    }

    /**
     * After a sub-level move that rotated the assembly, re-apply that rotation to every
     * moved {@link BntFlangedCogwheelBlockEntity} and sync it.
     */
    public static void afterSubLevelMove(SubLevelAssemblyHelper.AssemblyTransform assembly, Iterable<BlockPos> stationed) {
        Rotation rotation = assembly.getRotation();
        // A NONE rotation moves nothing, so no block entity is touched or synced.
        if (rotation == Rotation.NONE) return;
        ServerLevel level = assembly.getLevel();
        // Built once per move and reused for every cogwheel.
        StructureTransform place = new StructureTransform(BlockPos.ZERO, Direction.Axis.Y, rotation, Mirror.NONE);

        for (BlockPos stationary : stationed) {
            // Stationed positions are taken before the move, so assembly.apply finds where each
            // block now sits; a spot without a flanged cogwheel is skipped.
            if (!(level.getBlockEntity(assembly.apply(stationary)) instanceof BntFlangedCogwheelBlockEntity moved)) continue;

            place.apply(moved);
            // The entity is marked for saving and its data is sent to clients, so the new values
            // don't stay server-side and unsaved.
            moved.setChanged();
            moved.sendData();
        }
    }

    /** Where a direction before the transform points afterwards. */
    private static Direction moved(StructureTransform transform, Direction direction) {
        // Mirroring happens before rotation, and the two don't commute in general.
        return transform.rotateFacing(transform.mirrorFacing(direction));
    }

    /**
     * {@link #moved Where} a vector before the transform points afterwards, mapped one axis
     * component at a time.
     */
    private static Vec3 moved(StructureTransform transform, Vec3 vector) {
        // Each non-zero component is laid along the mapped positive direction of its axis; e.g.
        // with X mapped to NORTH, (2, 0, 0) becomes (0, 0, -2).
        Vec3 moved = Vec3.ZERO;
        for (Direction.Axis axis : Direction.Axis.values()) {
            double component = vector.get(axis);
            if (component == 0) continue;
            Direction heading = moved(transform, Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE));
            moved = moved.add(Vec3.atLowerCornerOf(heading.getNormal()).scale(component));
        }
        return moved;
    }

    /**
     * The axis before the transform that {@link #moved maps} onto {@code after}, or
     * {@code after} itself if none does.
     */
    private static Direction.Axis before(StructureTransform transform, Direction.Axis after) {
        // Returns the first old axis whose positive direction lands on the after axis.
        for (Direction.Axis axis : Direction.Axis.values()) {
            Direction heading = moved(transform, Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE));
            if (heading.getAxis() == after) return axis;
        }
        return after;
    }

    /**
     * The sign {@code value} takes when its reference heading turns from {@code before} to
     * {@code after}; unchanged if the moved heading lines up with neither direction.
     */
    private static int turned(StructureTransform transform, Vec3 before, Vec3 after, int value) {
        // Zero stays zero, which keeps the no-suspension marker intact.
        if (value == 0) return 0;
        // The value's sign picks the old heading (flipped when negative), which is then mapped and
        // compared: e.g. -2 whose flipped heading maps onto the new reference returns 2.
        Direction moved = moved(transform, Direction.getNearest(before.scale(Integer.signum(value))));
        Direction expected = Direction.getNearest(after);
        if (moved == expected) return Math.abs(value);
        if (moved == expected.getOpposite()) return -Math.abs(value);
        // A mapped heading that lies off the reference axis leaves the value as it was.
        return value;
    }
}
