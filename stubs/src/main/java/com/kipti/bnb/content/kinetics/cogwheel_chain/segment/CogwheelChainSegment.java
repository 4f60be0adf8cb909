// Stand-in for Bits 'n' Bobs: a stretch of chain between two points, with how far along the chain it starts and ends.
package com.kipti.bnb.content.kinetics.cogwheel_chain.segment;

import net.minecraft.world.phys.Vec3;

public record CogwheelChainSegment(Vec3 fromPosition, Vec3 toPosition, SegmentType type, float startDist, float endDist) {

    // stand-in: only the kind the insertion planner resolves
    public enum SegmentType {
        BETWEEN_NODES
    }
}
