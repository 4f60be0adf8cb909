/*
 * Plane geometry of a belt around wheels. A wheel's radius is signed by the side the belt passes
 * it on: positive when the wheel lies left of the belt's travel, so the belt turns
 * counter-clockwise around it, negative when it lies right and the belt turns clockwise. tangent
 * finds the straight run from one wheel to the next, and tautLength adds up those runs and the
 * arcs the belt wraps, once round a closed loop.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

/** Tangent runs and taut loop length of a belt around wheels in one plane. */
public final class BntBeltSolver {

    private static final double TAU = Math.PI * 2.0;

    /** Below this a wrap counts as none, so a wheel the belt runs straight past adds no lap. */
    private static final double TOUCH = 1e-9;

    private BntBeltSolver() {}

    /**
     * The run leaving wheel i, centred at (xi, yi) with signed radius ai, towards wheel j, as
     * {x, y on i, x, y on j}; null when the two wheels leave no such run, such as when they overlap.
     * For example, wheels of radius 1 at (0, 0) and (4, 0), both left of travel, give
     * {0, -1, 4, -1}: the run passes beneath them going east.
     */
    public static double[] tangent(double xi, double yi, double ai, double xj, double yj, double aj) {
        double dx = xj - xi;
        double dy = yj - yi;
        double distanceSq = dx * dx + dy * dy;
        double rise = aj - ai;
        if (distanceSq <= rise * rise) return null;
        double run = Math.sqrt(distanceSq - rise * rise);
        // The travel direction solves (dx, dy) = run * d + rise * n, n being d turned left.
        double ux = (run * dx + rise * dy) / distanceSq;
        double uy = (run * dy - rise * dx) / distanceSq;
        return new double[] {xi + ai * uy, yi - ai * ux, xj + aj * uy, yj - aj * ux};
    }

    /**
     * The length of a belt pulled tight round the wheels in this order, closing back on the
     * first. Double.MAX_VALUE when fewer than two wheels are given or two neighbours leave no run.
     */
    public static double tautLength(double[] planarX, double[] planarY, double[] radii, int[] sides) {
        int count = planarX.length;
        if (count < 2) return Double.MAX_VALUE;
        double[][] runs = new double[count][];
        double length = 0.0;
        for (int i = 0; i < count; i++) {
            int j = (i + 1) % count;
            runs[i] = tangent(planarX[i], planarY[i], signed(radii, sides, i), planarX[j], planarY[j], signed(radii, sides, j));
            if (runs[i] == null) return Double.MAX_VALUE;
            length += Math.hypot(runs[i][2] - runs[i][0], runs[i][3] - runs[i][1]);
        }
        for (int i = 0; i < count; i++) {
            double[] in = runs[(i - 1 + count) % count];
            double[] out = runs[i];
            // The belt arrives at the end of the previous run and leaves at the start of this one.
            double turn = Math.atan2(out[1] - planarY[i], out[0] - planarX[i]) - Math.atan2(in[3] - planarY[i], in[2] - planarX[i]);
            turn = ((sides[i] < 0 ? -turn : turn) % TAU + TAU) % TAU;
            length += radii[i] * (turn > TAU - TOUCH ? 0.0 : turn);
        }
        return length;
    }

    private static double signed(double[] radii, int[] sides, int i) {
        return sides[i] < 0 ? -radii[i] : radii[i];
    }
}
