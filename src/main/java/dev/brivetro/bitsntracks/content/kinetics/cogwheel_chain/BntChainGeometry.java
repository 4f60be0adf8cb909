/*
 * The geometry our belts are laid out in. A per-thread own-geometry flag marks chain planning done
 * for one of our chains (BnB's small flanged cogwheels then count as our SMALL); beginOwn and
 * endOwn switch it as a save-and-restore pair. The rest measures nodes: their shared rotation
 * axis, their track radius and the flat (x, y) plane a belt runs in, which is BntBeltPath's (u, v).
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.PathedCogwheelNode;

import dev.brivetro.bitsntracks.physics.BntRadiusProvider;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class BntChainGeometry {

    private static final ThreadLocal<Boolean> OWN = ThreadLocal.withInitial(() -> false);

    private BntChainGeometry() {}

    /** A chain's belt as last latched: its nodes in belt order and the taut length round them parked. */
    public record Layout(List<PathedCogwheelNode> order, double tautLength) {}

    public static boolean ownGeometry() {
        return OWN.get();
    }

    /** Sets the flag and returns what it was, for {@link #endOwn}. */
    public static boolean beginOwn(boolean on) {
        boolean previous = OWN.get();
        OWN.set(on);
        return previous;
    }

    public static void endOwn(boolean previous) {
        OWN.set(previous);
    }

    /** The rotation axis every node shares, or null when there are none or they differ. */
    @Nullable
    public static Direction.Axis sharedAxis(List<PathedCogwheelNode> nodes) {
        Direction.Axis axis = nodes.isEmpty() ? null : nodes.get(0).rotationAxis();
        for (PathedCogwheelNode node : nodes) {
            if (node.rotationAxis() != axis) return null;
        }
        return axis;
    }

    /** How far from the wheel's centre the belt runs. */
    public static double trackRadius(PathedCogwheelNode node) {
        return BntRadiusProvider.size(node).chainRadius();
    }

    /** The u of {@link BntBeltPath#fromPlanar} for a point, in the plane across {@code axis}. */
    public static double planarX(Vec3 point, Direction.Axis axis) {
        return switch (axis) {
            case X -> point.y;
            case Y -> point.z;
            case Z -> point.x;
        };
    }

    /** The v of {@link BntBeltPath#fromPlanar}; (planarX, planarY) turn like (x, y) seen down the axis. */
    public static double planarY(Vec3 point, Direction.Axis axis) {
        return switch (axis) {
            case X -> point.z;
            case Y -> point.x;
            case Z -> point.y;
        };
    }
}
