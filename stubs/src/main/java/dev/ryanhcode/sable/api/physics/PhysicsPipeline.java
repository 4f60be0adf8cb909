// Stand-in for Sable: a physics pipeline; adding a constraint between two bodies (null = the world)
// hands back its handle. Simple is the stand-in's one implementation and simulates nothing.
package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import org.jetbrains.annotations.Nullable;

public interface PhysicsPipeline {
    PhysicsConstraintHandle addConstraint(@Nullable PhysicsPipelineBody a, @Nullable PhysicsPipelineBody b,
            PhysicsConstraintConfiguration<?> configuration);

    class Simple implements PhysicsPipeline {
        @Override
        public PhysicsConstraintHandle addConstraint(@Nullable PhysicsPipelineBody a, @Nullable PhysicsPipelineBody b,
                PhysicsConstraintConfiguration<?> configuration) {
            return PhysicsConstraintHandle.create();
        }
    }
}
