/*
 * Combines the tracker data of several sub-levels into one MassData that reads like a single
 * body's. The of method takes each valid part's mass, frame-local centre and rotated inertia, then
 * forms the mass-weighted centre. It shifts each part's inertia onto that centre and sums the
 * results, so the centre it reports is frame-local, the space BntArticulation.of compares it
 * against. The heaviest method ranks parts by tracker mass alone.
 */
package dev.brivetro.bitsntracks.physics;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.util.SableMathUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3d;
import org.joml.Matrix3dc;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Aggregate mass data of a sub-level assembly: the total mass, the centre of
 * mass and the inertia about it, all in the frame's local axes. Each part's
 * centre is brought into frame-local coordinates and its inertia is
 * conjugated by its rotation relative to the frame. A single-body assembly
 * returns the frame's own tracker untouched.
 */
public record BntAssemblyMass(double mass, Matrix3dc inertia, Matrix3dc inverseInertia, Vector3dc centre)
        implements MassData {

    @Override
    public double getMass() {
        return mass;
    }

    @Override
    public double getInverseMass() {
        // of only builds a record when the summed mass is positive, so no instance it returns
        // divides by zero here.
        return 1.0 / mass;
    }

    @Override
    public Matrix3dc getInertiaTensor() {
        return inertia;
    }

    @Override
    public Matrix3dc getInverseInertiaTensor() {
        return inverseInertia;
    }

    @Override
    public Vector3dc getCenterOfMass() {
        return centre;
    }

    /** The part with the largest valid mass, or {@code null} when no part has
     *  a positive valid mass. */
    public static @Nullable ServerSubLevel heaviest(List<ServerSubLevel> parts) {
        ServerSubLevel heaviest = null;
        double heaviestMass = 0;
        for (ServerSubLevel part : parts) {
            MassData mass = part.getMassTracker();
            // The comparison is strict: ties keep the earlier part, and a mass at or below 0 is
            // never chosen because the bar starts at 0.
            if (mass == null || mass.isInvalid() || mass.getMass() <= heaviestMass) continue;
            heaviestMass = mass.getMass();
            heaviest = part;
        }
        return heaviest;
    }

    /**
     * The aggregate metric over {@code parts}, in {@code frame}'s local axes,
     * or {@code null} when the parts carry no valid mass. A single part gives
     * the frame's own tracker untouched.
     */
    public static @Nullable MassData of(ServerSubLevel frame, List<ServerSubLevel> parts) {
        // A one-part list returns the frame's tracker as it is, without the validity checks
        // applied to longer lists.
        if (parts.size() == 1) return frame.getMassTracker();
        Pose3dc framePose = frame.logicalPose();
        // Rotation from world axes into the frame's local axes.
        Quaterniond uncompensate = framePose.orientation().conjugate(new Quaterniond());

        List<Part> gathered = new ArrayList<>(parts.size());
        double mass = 0.0;
        Vector3d centre = new Vector3d();
        for (ServerSubLevel part : parts) {
            MassData tracker = part.getMassTracker();
            // A part without a valid tracker is left out of the mass, the centre and the inertia
            // alike.
            if (tracker == null || tracker.isInvalid()) continue;
            Pose3dc pose = part.logicalPose();
            Vector3d relative = framePose.transformPositionInverse(
                    pose.transformPosition(tracker.getCenterOfMass(), new Vector3d()));
            Matrix3d toFrame = new Matrix3d().rotation(new Quaterniond(uncompensate).mul(pose.orientation()));
            Matrix3d inertia = new Matrix3d(toFrame).mul(tracker.getInertiaTensor()).mul(toFrame.transpose(new Matrix3d()));
            gathered.add(new Part(tracker.getMass(), relative, inertia));
            mass += tracker.getMass();
            // centre sums mass × position, so masses 1 at the origin and 3 at (4,0,0) later divide
            // out to centre (3,0,0) with total mass 4.
            centre.fma(tracker.getMass(), relative);
        }
        // Returns null when every part is invalid or massless; this also keeps the division below
        // from using zero.
        if (mass <= 0.0) return null;
        centre.div(mass);

        Matrix3d inertia = new Matrix3d().zero();
        for (Part part : gathered) {
            inertia.add(part.inertia());
            // Each part's own inertia is added, then SableMathUtils.fmaInertiaTensor takes the
            // part's offset from the aggregate centre and its mass to shift it onto that centre;
            // sub with a destination leaves the part's centre unchanged.
            SableMathUtils.fmaInertiaTensor(part.centre().sub(centre, new Vector3d()), part.mass(), inertia);
        }
        // invert with a destination leaves inertia untouched; both matrices and the centre are
        // stored without copying.
        return new BntAssemblyMass(mass, inertia, inertia.invert(new Matrix3d()), centre);
    }

    private record Part(double mass, Vector3d centre, Matrix3d inertia) {}
}
