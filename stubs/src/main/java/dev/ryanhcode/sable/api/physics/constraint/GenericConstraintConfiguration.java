// Stand-in for Sable: a joint locking a chosen set of axes.
package dev.ryanhcode.sable.api.physics.constraint;

import java.util.Set;
import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public record GenericConstraintConfiguration(Vector3dc pos1, Vector3dc pos2, Quaterniondc orientation1,
        Quaterniondc orientation2, Set<ConstraintJointAxis> lockedAxes)
        implements PhysicsConstraintConfiguration<PhysicsConstraintHandle> {
}
