// Stand-in for Sable: a physics pipeline (identity only).
package dev.ryanhcode.sable.api.physics;

public interface PhysicsPipeline {
}
