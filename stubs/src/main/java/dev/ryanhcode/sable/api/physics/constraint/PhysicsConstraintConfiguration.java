// Stand-in for Sable: marker for a constraint's configuration, typed by the handle adding it gives.
package dev.ryanhcode.sable.api.physics.constraint;

public interface PhysicsConstraintConfiguration<T extends PhysicsConstraintHandle> {
}
