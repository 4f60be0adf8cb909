// Stand-in for Sable: a body taking part in a physics pipeline.
package dev.ryanhcode.sable.api.physics;

public interface PhysicsPipelineBody {
}
