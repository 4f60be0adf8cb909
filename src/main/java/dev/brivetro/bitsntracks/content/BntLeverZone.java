/*
 * Maps a point on a cogwheel, given relative to its drawn centre, to the side of the wheel it is
 * on: the direction the point lies in across the shaft axis. Points on the hub, the inner part of
 * the wheel sized by the cogwheel's shape radius, are on no side.
 */
package dev.brivetro.bitsntracks.content;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Which side of a cogwheel a point is on, for the lever's route pin. */
public final class BntLeverZone {
    /** Share of the shape radius that counts as the hub. */
    private static final double HUB = 0.5;

    private BntLeverZone() {}

    /** The side of the wheel at offset (x, y, z) from its centre, or null on the hub. */
    @Nullable
    public static Direction of(Direction.Axis shaftAxis, double x, double y, double z, Block block) {
        // The part along the shaft is dropped, so a point on a face counts like the rim beside it;
        // e.g. on a LARGE cog with shaft X, (0.4, 0.1, -0.3) lies NORTH and (0, 0.1, 0.1) on the hub.
        Vec3 across = new Vec3(shaftAxis == Direction.Axis.X ? 0 : x, shaftAxis == Direction.Axis.Y ? 0 : y,
            shaftAxis == Direction.Axis.Z ? 0 : z);
        return across.length() < HUB * CogwheelSize.of(block).shapeRadius() / 16 ? null : Direction.getNearest(across);
    }
}
