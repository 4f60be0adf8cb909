// Stand-in for Sable: a hinge between two bodies (positions and axes in each body's space).
package dev.ryanhcode.sable.api.physics.constraint;

import org.joml.Vector3dc;

public record RotaryConstraintConfiguration(Vector3dc pos1, Vector3dc pos2, Vector3dc normal1, Vector3dc normal2)
        implements PhysicsConstraintConfiguration<PhysicsConstraintHandle> {
}
