/*
 * Computes how far a sagging belt pushes each physics-enabled wheel upward on the lower run of a
 * cogwheel chain. A query for any wheel resolves to its belt twin, checks a per-tick cache on the
 * wheel, and otherwise solves the whole belt from its controller. Solving first zeroes every wheel
 * on the belt for the tick and then, for wheels in a vertical belt plane, compares each wheel's
 * contact point with the drape between its neighbours. Spans whose drape rises above their chord
 * can also push free wheels up, limited by each wheel's remaining suspension travel. The results
 * are capped at the belt's maximum hold and written back to the wheels for that tick.
 */
package dev.brivetro.bitsntracks.physics;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.PathedCogwheelNode;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.BntCogwheelPairing;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntBeltDrape;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntBeltLinks;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntBeltSolver;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntBeltTension;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChainGeometry;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChains;
import dev.brivetro.bitsntracks.content.suspension.BntSuspension;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * How far the draped belt lifts each powered wheel on its lower run. Each wheel is compared with
 * the sagging belt between its neighbours, and spans over wheels with suspension travel left may
 * push those wheels up as far as their travel allows. Results are cached per tick on the wheel.
 */
public final class BntTrackFloor {

    /** Below this, lengths and lifts count as zero. */
    private static final double FLAT = 1e-6;

    /** Upper bound on drape samples per span. */
    private static final int MAX_PROBES = 24;

    private BntTrackFloor() {}

    /** The lift this wheel gets from the belt, in blocks and never negative; 0 when disabled or unsolvable. Cached per tick. */
    public static double at(final Level level, final KineticBlockEntity wheel) {
        if (!BntPhysicsTuning.isBeltDrapeEnabled() || !(wheel instanceof final KineticBlockEntityPhysicsAccess access) || level == null) {
            return 0.0;
        }
        // Both wheels of a twinned pair read the twin's cached value, so they always report the
        // same lift.
        final KineticBlockEntity twin = BntCogwheelPairing.beltTwin(wheel);
        if (twin != wheel) {
            return at(level, twin);
        }
        final long tick = BntPonderPhysics.clock(level);
        if (access.bnt$getTrackLiftTick() == tick) {
            return access.bnt$getTrackLift();
        }

        // Start from zero so a stale value is never kept when the belt cannot be solved.
        access.bnt$setTrackLift(tick, 0.0);
        // One solve writes the lift of every wheel on the belt, so later queries from other wheels
        // in the same tick return from the cache without solving again.
        final BlockPos controller = BntChains.controllerPos(wheel);
        if (controller != null) {
            solve(level, controller, tick);
        }
        return access.bnt$getTrackLift();
    }

    private static void solve(final Level level, final BlockPos controller, final long tick) {
        final List<PathedCogwheelNode> nodes = BntChains.beltOrder(level, controller);
        final int count = nodes.size();
        for (int index = 0; index < count; index++) {
            if (level.getBlockEntity(controller.offset(nodes.get(index).localPos())) instanceof final KineticBlockEntityPhysicsAccess access) {
                // Reset every wheel's lift for this tick before any early return.
                access.bnt$setTrackLift(tick, 0.0);
            }
        }
        // At least three wheels are needed so every wheel has two distinct neighbours to span
        // between.
        if (count < 3) {
            return;
        }
        final Direction.Axis axis = BntChainGeometry.sharedAxis(nodes);
        // No shared axis, or a Y axis that puts the belt in a horizontal plane, gives no gravity
        // sag to lift against, so all lifts stay zero.
        if (axis == null || axis == Direction.Axis.Y) {
            return;
        }

        // The radius scope is opened for the whole of apply and closed by try-with-resources even
        // if apply throws.
        try (BntRadiusProvider.Scope ignored = BntRadiusProvider.at(level, controller)) {
            apply(level, controller, nodes, axis, tick);
        }
    }

    private static void apply(final Level level, final BlockPos controller, final List<PathedCogwheelNode> nodes, final Direction.Axis axis, final long tick) {
        final int count = nodes.size();
        final Vec3[] seats = new Vec3[count];
        final Vec3[] parkedSeats = new Vec3[count];
        final double[] planarX = new double[count];
        final double[] planarY = new double[count];
        final double[] radii = new double[count];
        final double[] centresY = new double[count];
        final int[] sides = new int[count];
        // Only physics-enabled wheels are lifted; reach is the suspension travel each of them has left.
        final boolean[] powered = new boolean[count];
        final double[] reach = new double[count];
        double centreY = 0.0;
        for (int i = 0; i < count; i++) {
            final PathedCogwheelNode node = nodes.get(i);
            final Vec3 centre = BntBeltLinks.drawnCentre(level, controller, node);
            radii[i] = BntChainGeometry.trackRadius(node);
            // Seats are the bottom contact points, one track radius below each wheel's drawn
            // centre, which is where the lower run touches.
            seats[i] = centre.subtract(0.0, radii[i], 0.0);
            // The wrap correction is measured on the parked layout rather than the live pose.
            parkedSeats[i] = BntBeltLinks.parkedCentre(level, controller, node).subtract(0.0, radii[i], 0.0);
            planarX[i] = BntChainGeometry.planarX(centre, axis);
            planarY[i] = BntChainGeometry.planarY(centre, axis);
            sides[i] = node.side();
            final BlockEntity wheelHere = level.getBlockEntity(controller.offset(node.localPos()));
            powered[i] = wheelHere instanceof final KineticBlockEntityPhysicsAccess access && access.bnt$isPhysicsEnabled();
            reach[i] = powered[i] && wheelHere instanceof final KineticBlockEntity wheel ? room(wheel) : 0.0;
            centresY[i] = centre.y;
            centreY += centre.y;
        }
        // The mean centre height splits the belt: wheels above it count as the upper run and are
        // never lifted.
        centreY /= count;

        final double taut = BntBeltSolver.tautLength(planarX, planarY, radii, sides);
        // A degenerate or unbounded taut length would make the per-span surplus share below
        // meaningless, so the solve stops with every lift at zero.
        if (!Double.isFinite(taut) || taut >= Double.MAX_VALUE || taut < FLAT) {
            return;
        }
        final double surplus = BntBeltLinks.surplus(BntBeltLinks.at(level, controller), BntBeltTension.at(level, controller), taut);

        final Vec3 origin = Vec3.atLowerCornerOf(controller);
        final double[] lift = new double[count];
        for (int i = 0; i < count; i++) {
            // The belt is a closed loop, so neighbours wrap: with five wheels, wheel 0 has prev 4
            // and next 1.
            final int prev = (i - 1 + count) % count;
            final int next = (i + 1) % count;
            if (!powered[i] || prev == next || prev == i || next == i) {
                continue;
            }
            // Only wheels at or below the belt's mean height, with neighbours likewise, are on the lower run.
            if (centresY[i] > centreY + FLAT || centresY[prev] > centreY + FLAT || centresY[next] > centreY + FLAT) {
                continue;
            }
            final Vec3 chord = seats[next].subtract(seats[prev]);
            final double chordLength = chord.length();
            if (chordLength < FLAT) {
                continue;
            }
            final double t = seats[i].subtract(seats[prev]).dot(chord) / (chordLength * chordLength);
            // The wheel must project strictly between its neighbours along their chord; at or past
            // an end it is not under this span.
            if (t <= 0.0 || t >= 1.0) {
                continue;
            }
            // For example, a 4-block chord with 0.5-block node spacing gives 8 steps; short chords
            // still get 2 and long ones at most 24.
            final int steps = Mth.clamp((int) Math.round(chordLength / BntPhysicsTuning.getBeltNodeSpacing()), 2, MAX_PROBES);
            // Each span gets slack in proportion to its length, so a chord of a quarter of the
            // taut length receives a quarter of the surplus.
            final double sag = BntBeltTension.sagFromSurplus(chordLength, surplus * chordLength / taut);
            final double[] curve = BntBeltDrape.profile(seats[prev].subtract(origin), chord, steps, sag, true);
            final double s = t * steps;
            final int near = Mth.clamp((int) Math.floor(s), 0, steps);
            final int far = Math.min(near + 1, steps);
            final double drapeOffset = Mth.lerp(s - near, curve[near], curve[far]);
            // Lift is the chord's height at t plus the interpolated drape offset, minus the seat
            // height and the parked wrap depth. For example, t = 0.3 with 8 steps gives s = 2.4,
            // so the offset is curve[2] plus 0.4 of the way to curve[3].
            lift[i] = Mth.lerp(t, seats[prev].y, seats[next].y) + drapeOffset - seats[i].y
                - wrapped(parkedSeats[prev], parkedSeats[i], parkedSeats[next]);
        }

        // Shelf collects, per wheel, the largest push any adjacent lower-run span asks of it.
        final double[] shelf = new double[count];
        for (int i = 0; i < count; i++) {
            final int next = (i + 1) % count;
            if (next == i) {
                continue;
            }
            // Neither end of this span has travel left to rise into.
            if (reach[i] <= FLAT && reach[next] <= FLAT) {
                continue;
            }
            if (centresY[i] > centreY + FLAT || centresY[next] > centreY + FLAT) {
                continue;
            }
            riseOver(seats[i].subtract(origin), seats[next].subtract(origin), reach[i] > FLAT, reach[next] > FLAT, surplus, taut, shelf, i, next);
        }

        for (int i = 0; i < count; i++) {
            // A span can lift a wheel no further than its remaining suspension travel.
            lift[i] = Math.max(lift[i], Math.min(shelf[i], reach[i]));
        }
        for (int i = 0; i < count; i++) {
            if (!powered[i] || !(lift[i] > FLAT)) {
                continue;
            }
            if (level.getBlockEntity(controller.offset(nodes.get(i).localPos())) instanceof final KineticBlockEntityPhysicsAccess access) {
                // Wheels not written here keep the zero set in solve for this tick.
                access.bnt$setTrackLift(tick, Math.min(lift[i], BntPhysicsTuning.getBeltMaxHold()));
            }
        }
    }

    /**
     * Samples the drape of the span between two wheels and, wherever it pushes up, shares the push
     * between the free ends, weighted toward the nearer one, keeping the largest lift per wheel.
     */
    private static void riseOver(final Vec3 startRel, final Vec3 endRel, final boolean startFree, final boolean endFree, final double surplus, final double taut, final double[] shelf, final int i, final int next) {
        final Vec3 chord = endRel.subtract(startRel);
        final double length = chord.length();
        if (length < FLAT) {
            return;
        }
        final int steps = Mth.clamp((int) Math.round(length / BntPhysicsTuning.getBeltNodeSpacing()), 2, MAX_PROBES);
        final double sag = BntBeltTension.sagFromSurplus(length, surplus * length / taut);
        final double[] curve = BntBeltDrape.profile(startRel, chord, steps, sag, true, false);
        // Only interior samples are used; the ends sit on the wheels themselves.
        for (int step = 1; step < steps; step++) {
            final double rise = curve[step];
            if (rise <= FLAT) {
                continue;
            }
            final double t = (double) step / steps;
            // These weights make the pushes the smallest pair whose straight line between the ends
            // reaches the drape at t. With both ends free at t = 0.5 and rise 0.2, each end gets
            // 0.2; with only the start free at t = 0.25 it gets rise / 0.75.
            final double startWeight = startFree ? (1.0 - t) * (1.0 - t) : 0.0;
            final double endWeight = endFree ? t * t : 0.0;
            if (startWeight + endWeight < FLAT) {
                continue;
            }
            if (startFree) {
                shelf[i] = Math.max(shelf[i], rise * (1.0 - t) / (startWeight + endWeight));
            }
            if (endFree) {
                shelf[next] = Math.max(shelf[next], rise * t / (startWeight + endWeight));
            }
        }
    }

    /** Upward suspension travel this wheel has left, plus its render extension, never negative. */
    private static double room(final KineticBlockEntity wheel) {
        final BntSuspension.Arm arm = BntSuspension.arm(wheel);
        // No suspension arm means no travel, so such a wheel can never be raised by a span.
        return arm == null ? 0.0 : Math.max(0.0, arm.upTravel(BntSuspension.travel(wheel)) + BntPhysicsEvents.getRawRenderExtension(wheel, 1.0F));
    }

    /** How far a seat sits below the chord between its neighbours, never negative. */
    private static double wrapped(final Vec3 left, final Vec3 centre, final Vec3 right) {
        final Vec3 neighbour = right.subtract(left);
        final double lengthSqr = neighbour.lengthSqr();
        if (lengthSqr < FLAT) {
            return 0.0;
        }
        // Clamping t keeps the reference point on the segment between the neighbours. For example,
        // flat neighbours at y 0 and a centre at y -0.3 give 0.3.
        final double t = Mth.clamp(centre.subtract(left).dot(neighbour) / lengthSqr, 0.0, 1.0);
        return Math.max(0.0, left.y + neighbour.y * t - centre.y);
    }
}
