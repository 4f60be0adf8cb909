// Stand-in for Sable: a physics pipeline; adding a constraint between two sub-levels (null = the
// world) hands back its handle. RapierPhysicsPipeline is its one implementation.
package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import org.jetbrains.annotations.Nullable;

public interface PhysicsPipeline {
    default <T extends PhysicsConstraintHandle> T addConstraint(@Nullable ServerSubLevel a, @Nullable ServerSubLevel b,
            PhysicsConstraintConfiguration<T> configuration) {
        throw new UnsupportedOperationException("constraints are not supported by this pipeline");
    }
}
