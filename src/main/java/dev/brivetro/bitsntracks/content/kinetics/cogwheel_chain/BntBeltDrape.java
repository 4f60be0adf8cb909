/*
 * The shape of one belt span between two points: how far the belt sits above its straight chord
 * at evenly spaced samples, as a parabola whose middle is the sag away. A positive sag is slack
 * hanging below the chord; a negative one is a belt too short for its wheels, which bows the
 * other way and so stands for how far it pulls the span's ends together.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

import net.minecraft.world.phys.Vec3;

/** Vertical drape offsets of a belt span from its chord. */
public final class BntBeltDrape {

    private BntBeltDrape() {}

    /** {@link #profile(Vec3, Vec3, int, double, boolean, boolean)} for slack only. */
    public static double[] profile(Vec3 startRel, Vec3 chord, int steps, double sag, boolean hanging) {
        return profile(startRel, chord, steps, sag, hanging, true);
    }

    /**
     * Entry k is the belt's height above the chord at k / steps of the way from the span's start
     * at {@code startRel}, so entries 0 and steps are 0. A hanging span drops the sag straight
     * down; otherwise it bows square to the chord and only the vertical part counts, which is
     * none for a vertical chord. With {@code slackOnly}, a negative sag leaves the belt on its
     * chord. For example, 4 steps and a hanging sag of 0.2 give {0, -0.15, -0.2, -0.15, 0}.
     */
    public static double[] profile(Vec3 startRel, Vec3 chord, int steps, double sag, boolean hanging, boolean slackOnly) {
        double[] curve = new double[steps + 1];
        double length = chord.length();
        if (length <= 0.0 || slackOnly && sag < 0.0) return curve;
        double drop = hanging ? sag : sag * Math.hypot(chord.x, chord.z) / length;
        for (int k = 1; k < steps; k++) {
            double t = (double) k / steps;
            curve[k] = -4.0 * drop * t * (1.0 - t);
        }
        return curve;
    }
}
