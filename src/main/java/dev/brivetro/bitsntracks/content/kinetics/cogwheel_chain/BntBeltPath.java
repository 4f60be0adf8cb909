/*
 * Converts between a span's flat (u, v) plane and world coordinates for whichever block axis the
 * span runs along, and passes tangent solving through to BntBeltSolver.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/** Projects the span's planar tangent solution into the block's three axes. */
public final class BntBeltPath {

    private BntBeltPath() {}

    /**
     * Delegates unchanged to BntBeltSolver.tangent, so the layout of the returned array is set
     * there.
     */
    public static double[] tangent(double xi, double yi, double ai, double xj, double yj, double aj) {
        return BntBeltSolver.tangent(xi, yi, ai, xj, yj, aj);
    }

    /** A plane point at (u, v) with the span-axis coordinate w becomes a world point. */
    public static Vec3 fromPlanar(double u, double v, double w, Direction.Axis axis) {
        return switch (axis) {
            // For axis X, (u, v, w) = (1, 2, 3) becomes the world point (3, 1, 2).
            case X -> new Vec3(w, u, v);
            case Y -> new Vec3(v, w, u);
            case Z -> new Vec3(u, v, w);
        };
    }

    public static double axisCoord(Vec3 centre, Direction.Axis axis) {
        // Gives the centre's component along the span axis, which is the w that fromPlanar
        // expects.
        return switch (axis) {
            case X -> centre.x;
            case Y -> centre.y;
            case Z -> centre.z;
        };
    }
}
