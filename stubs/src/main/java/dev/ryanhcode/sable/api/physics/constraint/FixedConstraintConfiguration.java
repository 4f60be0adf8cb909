// Stand-in for Sable: a joint locking all axes.
package dev.ryanhcode.sable.api.physics.constraint;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public record FixedConstraintConfiguration(Vector3dc pos1, Vector3dc pos2, Quaterniondc orientation1,
        Quaterniondc orientation2) implements PhysicsConstraintConfiguration<PhysicsConstraintHandle> {
}
