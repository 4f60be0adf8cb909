/*
 * Builds a reduced set of degrees of freedom, and the inverse of their mass matrix, from a frame
 * sub-level and the sub-levels linked to it, then supports constraint solving in those
 * coordinates. The of method measures each body in frame-local space, walks the links
 * breadth-first from the frame to give each body one incoming link, and turns every unlocked link
 * axis into a degree of freedom that moves that body's subtree. It then assembles the mass matrix
 * and inverts it. The row method maps a point and normal on one body to a vector over the degrees
 * of freedom, respond multiplies such a vector by the stored inverse, and dot and add combine
 * these vectors. solveBox is a standalone bounded solver that shares only the static helpers and
 * constants.
 */
package dev.brivetro.bitsntracks.physics;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.RotaryConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3d;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Reduced (minimal-coordinate) dynamics for a frame carrying free-jointed
 * subassemblies.
 *
 * <p>The generalised coordinates are the assembly's rigid motion (three
 * translations, three rotations about its centre of mass) plus one coordinate
 * per axis a link leaves free, {@code 6 + F} in all.
 *
 * <p>Immutable; {@link #of} gives {@code null} whenever the reduction does not
 * apply: fewer than two bodies, no centre of mass, a frame outside the
 * assembly, no free axis, or a singular reduced mass matrix.
 */
public final class BntArticulation {

    /** Relative pivot size below which the reduced mass matrix counts as singular. */
    private static final double SINGULAR = 1.0e-12;

    /** Release threshold of {@link #solveBox}, relative to the largest target. */
    private static final double SLACK = 1.0e-10;

    /** Relative regularisation added to the diagonal of the reduced system. */
    private static final double RIDGE = 1.0e-8;

    /**
     * Identity map from each assembly sub-level to its slot in the parallel arrays below; the
     * slots follow the order of the list passed to of.
     */
    private final Map<ServerSubLevel, Integer> index;

    /** Centre of mass of each body, in the frame's local space. */
    private final Vector3d[] centres;

    /** {@code spins[d][i]}: rotation of body {@code i} in degree of freedom {@code d}. */
    private final Vector3d[][] spins;

    /** {@code drifts[d][i]}: translation of body {@code i} in degree of freedom {@code d}. */
    private final Vector3d[][] drifts;

    /** Inverse of the reduced mass matrix -- the map from a generalised impulse
     *  to the resulting change in every body's motion. */
    private final double[][] inverse;

    /** Number of free link axes beyond the six rigid-body degrees of freedom. */
    private final int freeAxes;

    /**
     * Stores the arrays without copying them; of is the only caller and keeps no other reference
     * to them.
     */
    private BntArticulation(
            Map<ServerSubLevel, Integer> index, Vector3d[] centres,
            Vector3d[][] spins, Vector3d[][] drifts, double[][] inverse, int freeAxes) {
        this.index = index;
        this.centres = centres;
        this.spins = spins;
        this.drifts = drifts;
        this.inverse = inverse;
        this.freeAxes = freeAxes;
    }

    //  Building

    /** One free direction a link permits, in the frame's local space. */
    private record Axis(boolean angular, Vector3d direction, Vector3d anchor, List<Integer> moved) {}

    /**
     * The reduced dynamics, or {@code null} when the reduction does not apply.
     * {@code assembly} must contain the frame.
     */
    public static @Nullable BntArticulation of(
            ServerLevel level, PhysicsPipeline pipeline, ServerSubLevel frame,
            List<ServerSubLevel> assembly, @Nullable MassData metric) {
        // The metric's centre of mass is the pivot for the three rotational degrees of freedom
        // below, so without it nothing can be built.
        if (assembly.size() < 2 || metric == null || metric.getCenterOfMass() == null) return null;
        Pose3dc fp = frame.logicalPose();
        // Rotation from world axes into the frame's local axes.
        Quaterniond uncompensate = fp.orientation().conjugate(new Quaterniond());
        int n = assembly.size();

        // Parallel per-body arrays in assembly order; a body without valid mass keeps mass 0.
        Map<ServerSubLevel, Integer> index = new IdentityHashMap<>();
        double[] mass = new double[n];
        Vector3d[] centres = new Vector3d[n];
        Matrix3d[] inertia = new Matrix3d[n];
        for (int i = 0; i < n; i++) {
            ServerSubLevel sub = assembly.get(i);
            index.put(sub, i);
            Pose3dc pose = sub.logicalPose();
            MassData data = sub.getMassTracker();
            if (data != null && !data.isInvalid() && data.getCenterOfMass() != null) {
                mass[i] = data.getMass();
                // Takes the body's own centre of mass from its local space into world space, then
                // into the frame's local space.
                centres[i] = fp.transformPositionInverse(
                        pose.transformPosition(data.getCenterOfMass(), new Vector3d()));
                // toLocal is the body's orientation as seen from the frame, so the conjugation
                // R·I·Rᵀ expresses the body's inertia along the frame's axes.
                Matrix3d toLocal = new Matrix3d().rotation(new Quaterniond(uncompensate).mul(pose.orientation()));
                inertia[i] = new Matrix3d(toLocal).mul(data.getInertiaTensor()).mul(toLocal.transpose(new Matrix3d()));
            } else {
                // No valid mass yet: a massless body at its origin.
                centres[i] = fp.transformPositionInverse(new Vector3d(pose.position()));
                // Zero mass and zero inertia mean this body adds nothing to the mass matrix; if a
                // free axis moves only such bodies, that axis's row is all zero and the inversion
                // gives null.
                inertia[i] = new Matrix3d().zero();
            }
        }

        Integer root = index.get(frame);
        // The frame must be one of the assembly's bodies, matched by identity.
        if (root == null) return null;

        // Breadth-first spanning tree of the links, rooted at the frame.
        List<List<Integer>> children = new ArrayList<>();
        for (int i = 0; i < n; i++) children.add(new ArrayList<>());
        // via[i] holds the link that first reached body i; it stays null for the root and for any
        // body no link reaches, so those bodies contribute no free axes.
        BntSubLevelLinks.Link[] via = new BntSubLevelLinks.Link[n];
        boolean[] reached = new boolean[n];
        reached[root] = true;
        // The links are fetched once and scanned again for every body taken off the frontier.
        List<BntSubLevelLinks.Link> links = BntSubLevelLinks.within(level, pipeline, assembly);
        ArrayDeque<Integer> frontier = new ArrayDeque<>();
        frontier.add(root);
        while (!frontier.isEmpty()) {
            int current = frontier.poll();
            ServerSubLevel from = assembly.get(current);
            for (BntSubLevelLinks.Link link : links) {
                // The other end of the link when it touches the current body, otherwise null.
                ServerSubLevel to = link.a() == from ? link.b() : link.b() == from ? link.a() : null;
                Integer next = to == null ? null : index.get(to);
                // Skips links that do not touch the current body, ends that lie outside the
                // assembly, and ends already reached.
                if (next == null || reached[next]) continue;
                // Each body is reached through one link only; further links
                // to it are ignored.
                reached[next] = true;
                via[next] = link;
                children.get(current).add(next);
                // Queueing at the tail makes the walk breadth-first, so each body hangs off a body
                // that is as few links from the frame as possible.
                frontier.add(next);
            }
        }

        List<Axis> axes = new ArrayList<>();
        for (int i = 0; i < n; i++)
            if (via[i] != null) freeAxes(via[i], fp, subtree(i, children), axes);
        if (axes.isEmpty()) return null;

        // For example, two rotary links give 8 degrees of freedom, and a generic link with three
        // unlocked axes adds three.
        int dof = 6 + axes.size();
        // The relative positions below subtract this point from the frame-local centres, so it
        // must be frame-local too; BntAssemblyMass.of gives it in that space.
        Vector3dc com = metric.getCenterOfMass();
        Vector3d[][] spins = new Vector3d[dof][n];
        Vector3d[][] drifts = new Vector3d[dof][n];
        // Every entry starts as the zero vector, so a body that a degree of freedom does not move
        // keeps zero spin and zero drift for it.
        for (int d = 0; d < dof; d++)
            for (int i = 0; i < n; i++) {
                spins[d][i] = new Vector3d();
                drifts[d][i] = new Vector3d();
            }

        // The frame's own motion moves every body alike: the assembly as a
        // whole translating, tumbling about its centre of mass.
        for (int i = 0; i < n; i++) {
            Vector3d relative = new Vector3d(centres[i]).sub(com);
            for (int k = 0; k < 3; k++) {
                // Degrees 0 to 2 are unit translations along the frame's x, y and z axes: every
                // body gets drift e_k and no spin.
                drifts[k][i].setComponent(k, 1.0);
                spins[3 + k][i].setComponent(k, 1.0);
                // Degrees 3 to 5 spin every body at unit rate about axis k through com, and the
                // centre then drifts by e_k × (centre − com); for example, a spin about x with
                // relative (0,0,1) gives drift (0,−1,0).
                spins[3 + k][i].cross(relative, drifts[3 + k][i]);
            }
        }
        // A pivot turns one subtree about its axis; everything else stays put.
        for (int f = 0; f < axes.size(); f++) {
            Axis axis = axes.get(f);
            for (int body : axis.moved()) {
                if (axis.angular()) {
                    // The same rule applies about the link's anchor: the spin is along the axis
                    // and the drift is direction × (centre − anchor), so a body whose centre lies
                    // on the axis line gets no drift.
                    spins[6 + f][body].set(axis.direction());
                    axis.direction().cross(new Vector3d(centres[body]).sub(axis.anchor()), drifts[6 + f][body]);
                } else {
                    // A sliding axis carries the whole subtree along without turning it.
                    drifts[6 + f][body].set(axis.direction());
                }
            }
        }

        // Reduced mass matrix: the kinetic-energy pairing of each two degrees
        // of freedom, summed over the bodies.
        double[][] m = new double[dof][dof];
        // A scratch vector reused by every inertia product, so the triple loop allocates nothing
        // per term.
        Vector3d turned = new Vector3d();
        for (int a = 0; a < dof; a++)
            for (int b = a; b < dof; b++) {
                double term = 0;
                // For a translation degree paired with itself, the spins are zero and each drift
                // dotted with itself is 1, so the entry is the sum of all body masses.
                for (int i = 0; i < n; i++)
                    term += mass[i] * drifts[a][i].dot(drifts[b][i])
                            + spins[a][i].dot(inertia[i].transform(spins[b][i], turned));
                // Only the upper triangle is computed; each entry is mirrored because the pairing
                // is symmetric.
                m[a][b] = m[b][a] = term;
            }
        double[][] inverse = invert(m);
        // For example, two free axes that move the same bodies in the same way give equal rows and
        // a singular matrix, so of returns null.
        if (inverse == null) return null;
        return new BntArticulation(index, centres, spins, drifts, inverse, axes.size());
    }

    /**
     * Collects a body and all its descendants. poll takes from the head and addAll appends to the
     * tail, so bodies come out breadth-first, root first, each exactly once because the children
     * lists form a tree.
     */
    private static List<Integer> subtree(int root, List<List<Integer>> children) {
        List<Integer> out = new ArrayList<>();
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            int current = queue.poll();
            out.add(current);
            queue.addAll(children.get(current));
        }
        return out;
    }

    /** Appends the directions {@code link} leaves free for the bodies in
     *  {@code moved}, in the frame's local space. */
    private static void freeAxes(
            BntSubLevelLinks.Link link, Pose3dc fp, List<Integer> moved, List<Axis> out) {
        // Joint positions and directions are read in link.a's space, whichever end the walk came
        // from.
        Pose3dc rp = link.a().logicalPose();
        if (link.configuration() instanceof RotaryConstraintConfiguration r) {
            // A rotary link frees one angular axis along normal1, passing through pos1.
            Vector3d direction = inFrame(rp, fp, new Vector3d(r.normal1()));
            out.add(new Axis(true, direction, at(fp, rp, r.pos1()), moved));
        } else if (link.configuration() instanceof GenericConstraintConfiguration g) {
            // A generic link frees one axis per unlocked joint axis, all anchored at pos1; a link
            // with every axis locked adds nothing.
            for (ConstraintJointAxis a : ConstraintJointAxis.ALL)
                if (!g.lockedAxes().contains(a)) {
                    // Each unlocked joint axis, turned into the joint's orientation.
                    Vector3d direction = inFrame(rp, fp, unit(a).rotate(g.orientation1()));
                    // angular(a) decides whether this axis spins its subtree or slides it.
                    out.add(new Axis(angular(a), direction, at(fp, rp, g.pos1()), moved));
                }
        }
    }

    /** A direction brought from a sub-level's space into the frame's, normalised. */
    private static Vector3d inFrame(Pose3dc rp, Pose3dc fp, Vector3d local) {
        // Rotates the direction into world axes and then into the frame's axes; normalising makes
        // each free axis a unit rate.
        return fp.transformNormalInverse(rp.transformNormal(local)).normalize();
    }

    /** A joint point brought from a sub-level's space into the frame's. */
    private static Vector3d at(Pose3dc fp, Pose3dc rp, Vector3dc local) {
        // Unlike inFrame, this applies both poses' translations as well as their rotations.
        return fp.transformPositionInverse(rp.transformPosition(local, new Vector3d()));
    }

    private static boolean angular(ConstraintJointAxis axis) {
        // True for the three rotational joint axes; the linear ones slide.
        return axis == ConstraintJointAxis.ANGULAR_X
                || axis == ConstraintJointAxis.ANGULAR_Y
                || axis == ConstraintJointAxis.ANGULAR_Z;
    }

    private static Vector3d unit(ConstraintJointAxis axis) {
        // A linear axis and an angular axis along the same coordinate share one unit vector;
        // angular decides how that vector is used.
        return switch (axis) {
            case LINEAR_X, ANGULAR_X -> new Vector3d(1, 0, 0);
            case LINEAR_Y, ANGULAR_Y -> new Vector3d(0, 1, 0);
            case LINEAR_Z, ANGULAR_Z -> new Vector3d(0, 0, 1);
        };
    }

    //  Solving

    /** How many free link axes the reduction has beyond the six rigid-body
     *  degrees of freedom. */
    public int freeAxes() {
        return freeAxes;
    }

    /**
     * The row of the given constraint in reduced coordinates: the speed of
     * {@code point} on {@code sub} along {@code normal} per unit of each
     * degree of freedom. Empty (all zero) for a body outside the assembly.
     */
    public double[] row(ServerSubLevel sub, Vector3dc point, Vector3dc normal) {
        // The degree count comes from the inverse's size, which is 6 + F.
        int dof = inverse.length;
        double[] w = new double[dof];
        Integer i = index.get(sub);
        if (i == null) return w;
        // point and normal must be frame-local, like centres; offset is the point's position
        // relative to the body's centre of mass.
        Vector3d offset = new Vector3d(point).sub(centres[i]);
        Vector3d motion = new Vector3d();
        for (int d = 0; d < dof; d++)
            w[d] = spins[d][i].cross(offset, motion).add(drifts[d][i]).dot(normal);
        return w;
    }

    /** The degrees-of-freedom change a unit impulse along {@code w} produces. */
    public double[] respond(double[] w) {
        int dof = inverse.length;
        double[] u = new double[dof];
        // u is inverse·w; dotting a row with respond(row) gives the velocity change along that
        // constraint per unit impulse applied along it.
        for (int d = 0; d < dof; d++) u[d] = dot(inverse[d], w);
        return u;
    }

    /** A degrees-of-freedom vector that translates the whole assembly by the
     *  given vector, with no rotation and every pivot at rest. */
    public double[] fall(Vector3dc acceleration) {
        double[] velocity = new double[inverse.length];
        // Only the first three degrees are the assembly's translations along x, y and z, so
        // filling them alone leaves rotation and every pivot at zero.
        velocity[0] = acceleration.x();
        velocity[1] = acceleration.y();
        velocity[2] = acceleration.z();
        return velocity;
    }

    /** A zero degrees-of-freedom vector. */
    public double[] rest() {
        // Its length is 6 + F, matching the vectors from row and respond.
        return new double[inverse.length];
    }

    public static double dot(double[] a, double[] b) {
        double sum = 0;
        // Loops over a's length, so b must be at least as long.
        for (int i = 0; i < a.length; i++) sum += a[i] * b[i];
        return sum;
    }

    /** Adds {@code scale × direction} to {@code target}, degree of freedom by
     *  degree of freedom. */
    public static void add(double[] target, double scale, double[] direction) {
        // Changes target in place; direction must be at least as long as target.
        for (int i = 0; i < target.length; i++) target[i] += scale * direction[i];
    }

    // Box-constrained solve

    /**
     * Solves {@code M·lambda = q} subject to {@code 0 <= lambda_i <= ceiling_i}
     * by active-set pivoting: every row starts held at its bound, the free rows
     * are solved exactly, a row hitting a bound is pinned there, and a held row
     * whose gradient points inward is released. Returns at the first set with
     * nothing to release, or after {@code 8n + 8} passes with the clamped
     * iterate.
     */
    public static double[] solveBox(double[][] m, double[] q, double[] ceiling) {
        int n = q.length;
        double[] lambda = new double[n];
        // An empty system returns an empty result.
        if (n == 0) return lambda;
        double[] ridge = new double[n];
        // Each row's ridge is RIDGE times its own diagonal entry, so m[i][i] = 2 gives 2e-8. The
        // ridge enters both the free-row solve and the gradient, so the two agree.
        for (int i = 0; i < n; i++) ridge[i] = RIDGE * m[i][i];
        double maxAbsQ = 0;
        for (int i = 0; i < n; i++) maxAbsQ = Math.max(maxAbsQ, Math.abs(q[i]));
        // The release threshold scales with the largest |q|; an all-zero q gives slack 0.
        double slack = SLACK * maxAbsQ;
        boolean[] held = new boolean[n]; // true: pinned at an active bound
        // With lambda all zero, every row starts pinned at its lower bound.
        Arrays.fill(held, true);
        int[] basis = new int[n];
        // The pass cap grows with the row count; n = 3, for example, allows 32 passes.
        for (int step = 0; step < 8 * n + 8; step++) {
            int depth = 0;
            // basis lists the free rows in index order, and depth counts them.
            for (int i = 0; i < n; i++) if (!held[i]) basis[depth++] = i;
            if (depth > 0) {
                // Held rows keep their value; the free ones are solved
                // against what remains.
                double[][] system = new double[depth][depth + 1];
                for (int a = 0; a < depth; a++) {
                    int ia = basis[a];
                    double rhs = q[ia];
                    // Held rows move the right-hand side: each held row's fixed lambda times its
                    // matrix entry is subtracted.
                    for (int j = 0; j < n; j++) if (held[j]) rhs -= m[ia][j] * lambda[j];
                    for (int b = 0; b < depth; b++) system[a][b] = m[ia][basis[b]];
                    system[a][a] += ridge[ia];
                    system[a][depth] = rhs;
                }
                // candidate is the exact regularised solution for the free rows, with the held
                // rows fixed.
                double[] candidate = eliminate(system, depth);
                // alpha is the fraction of the step from lambda to candidate that stays inside the
                // bounds; the first row to reach a bound limits it.
                double alpha = 1.0;
                int clamped = -1;
                double clampAt = 0;
                for (int a = 0; a < depth; a++) {
                    int ia = basis[a];
                    double old = lambda[ia];
                    if (candidate[a] < 0 && old - candidate[a] > 0) {
                        // At the lower bound, old 0.5 and candidate −0.5 give to = 0.5, so the row
                        // reaches 0 halfway through the step.
                        double to = old / (old - candidate[a]);
                        if (to < alpha) { alpha = to; clamped = ia; clampAt = 0; }
                    } else if (candidate[a] > ceiling[ia] && candidate[a] - old > 0) {
                        // At the ceiling, old 1, ceiling 2 and candidate 3 give to = 0.5.
                        double to = (ceiling[ia] - old) / (candidate[a] - old);
                        if (to < alpha) { alpha = to; clamped = ia; clampAt = ceiling[ia]; }
                    }
                }
                for (int a = 0; a < depth; a++)
                    lambda[basis[a]] += alpha * (candidate[a] - lambda[basis[a]]);
                if (clamped >= 0) {
                    // Pin the blocking row exactly at its bound.
                    lambda[clamped] = clampAt;
                    held[clamped] = true;
                    // After pinning, the next pass solves again with one fewer free row before any
                    // release is tried.
                    continue;
                }
            }
            // Release the held row whose gradient pulls inward hardest.
            int release = -1;
            // A row is released only when its inward pull is larger than slack.
            double worst = slack;
            for (int i = 0; i < n; i++) {
                if (!held[i]) continue;
                // The gradient of the regularised system at row i, that is (M + ridge)·lambda − q.
                double gradient = ridge[i] * lambda[i] - q[i];
                for (int j = 0; j < n; j++) gradient += m[i][j] * lambda[j];
                // At the lower bound a negative gradient points into the box, and at the ceiling a
                // positive one does, so inward is positive whenever the row wants to leave its
                // bound.
                double inward = lambda[i] <= 0 ? -gradient : gradient;
                if (inward > worst) { worst = inward; release = i; }
            }
            // No held row wants to move, so the current set is accepted and lambda is returned as
            // it is.
            if (release < 0) return lambda;
            held[release] = false;
        }
        // Out of passes: hand back the clamped iterate
        for (int i = 0; i < n; i++) lambda[i] = Math.max(0, Math.min(lambda[i], ceiling[i]));
        return lambda;
    }

    /** Gauss–Jordan solve of the leading {@code m}-block of {@code aug}, with
     *  partial pivoting; rows with a zero pivot give zero. */
    private static double[] eliminate(double[][] aug, int m) {
        // For each column, the row with the largest magnitude in that column is swapped in as the
        // pivot, and the right-hand column moves with it.
        for (int col = 0; col < m; col++) {
            int best = col;
            for (int row = col + 1; row < m; row++)
                if (Math.abs(aug[row][col]) > Math.abs(aug[best][col])) best = row;
            double[] swap = aug[col];
            aug[col] = aug[best];
            aug[best] = swap;
            // A zero pivot leaves its column as it is.
            if (Math.abs(aug[col][col]) > 0) {
                for (int row = 0; row < m; row++) {
                    if (row == col) continue;
                    double factor = aug[row][col] / aug[col][col];
                    if (factor == 0) continue;
                    // Clears the column in every other row, above and below the pivot, so there is
                    // no back substitution; the block ends up diagonal when no pivot is zero.
                    for (int k = col; k <= m; k++) aug[row][k] -= factor * aug[col][k];
                }
            }
        }
        double[] x = new double[m];
        for (int row = 0; row < m; row++)
            x[row] = Math.abs(aug[row][row]) > 0 ? aug[row][m] / aug[row][row] : 0;
        return x;
    }

    @Nullable
    private static double[][] invert(double[][] matrix) {
        int n = matrix.length;
        // aug is [matrix | identity]; after the row operations its right half holds the inverse.
        double[][] aug = new double[n][2 * n];
        double scale = 0;
        for (int i = 0; i < n; i++) {
            System.arraycopy(matrix[i], 0, aug[i], 0, n);
            aug[i][n + i] = 1;
            // scale is the largest absolute diagonal entry, and it sets the singularity threshold.
            scale = Math.max(scale, Math.abs(matrix[i][i]));
        }
        for (int col = 0; col < n; col++) {
            int best = col;
            for (int row = col + 1; row < n; row++)
                if (Math.abs(aug[row][col]) > Math.abs(aug[best][col])) best = row;
            double[] swap = aug[col];
            aug[col] = aug[best];
            aug[best] = swap;
            // The pivot must exceed SINGULAR·max(scale, 1); scale 50, for example, gives 5e-11.
            // The negated comparison also returns null for a NaN pivot.
            if (!(Math.abs(aug[col][col]) > SINGULAR * Math.max(scale, 1))) return null;
            double lead = aug[col][col];
            // Scales the pivot row so its pivot becomes 1, then clears that column from every
            // other row.
            for (int k = 0; k < 2 * n; k++) aug[col][k] /= lead;
            for (int row = 0; row < n; row++) {
                if (row == col || aug[row][col] == 0) continue;
                double factor = aug[row][col];
                for (int k = 0; k < 2 * n; k++) aug[row][k] -= factor * aug[col][k];
            }
        }
        double[][] out = new double[n][n];
        // Copies out the right half, which now holds the inverse.
        for (int i = 0; i < n; i++) System.arraycopy(aug[i], n, out[i], 0, n);
        return out;
    }
}
