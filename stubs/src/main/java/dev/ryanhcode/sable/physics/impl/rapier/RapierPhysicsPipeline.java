// Stand-in for Sable: the pipeline's implementation; it simulates nothing, and each constraint it
// adds gets a handle that stays valid until invalidated.
package dev.ryanhcode.sable.physics.impl.rapier;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import org.jetbrains.annotations.Nullable;

public class RapierPhysicsPipeline implements PhysicsPipeline {
    @Override
    @SuppressWarnings("unchecked")
    public <T extends PhysicsConstraintHandle> T addConstraint(@Nullable ServerSubLevel a, @Nullable ServerSubLevel b,
            PhysicsConstraintConfiguration<T> configuration) {
        return (T) PhysicsConstraintHandle.create();
    }
}
