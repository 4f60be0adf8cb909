// Stand-in for Sable: marker for a constraint's configuration.
package dev.ryanhcode.sable.api.physics.constraint;

public interface PhysicsConstraintConfiguration<T> {
}
