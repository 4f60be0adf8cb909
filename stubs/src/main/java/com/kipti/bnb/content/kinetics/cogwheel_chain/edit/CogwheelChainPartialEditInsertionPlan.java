// Stand-in for Bits 'n' Bobs: where and what to insert into a chain.
package com.kipti.bnb.content.kinetics.cogwheel_chain.edit;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChainCandidate;
import com.kipti.bnb.content.kinetics.cogwheel_chain.segment.CogwheelChainSegment;
import net.minecraft.core.BlockPos;

public record CogwheelChainPartialEditInsertionPlan(CogwheelChainSegment segment, BlockPos pos,
        CogwheelChainCandidate candidate) {
}
