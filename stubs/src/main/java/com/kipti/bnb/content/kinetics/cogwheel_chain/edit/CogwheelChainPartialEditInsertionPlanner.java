// Stand-in for Bits 'n' Bobs: plans inserting a cogwheel into the segment at an edit's chain position.
package com.kipti.bnb.content.kinetics.cogwheel_chain.edit;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChainCandidate;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.RenderedChainPathNode;
import com.kipti.bnb.content.kinetics.cogwheel_chain.segment.CogwheelChainSegment;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class CogwheelChainPartialEditInsertionPlanner {

    private record ResolvedSegment(CogwheelChainSegment segment) {}

    public static @Nullable CogwheelChainPartialEditInsertionPlan plan(CogwheelChain existingChain,
            CogwheelChainPartialEdit editContext, BlockPos proposedPos, BlockState proposedState) {
        if (resolveSegment(existingChain, editContext) == null) return null;
        CogwheelChainCandidate candidate = CogwheelChainCandidate.getForBlock(proposedState);
        return candidate == null ? null : planWithCandidate(existingChain, editContext, proposedPos, candidate);
    }

    public static @Nullable CogwheelChainPartialEditInsertionPlan planWithCandidate(CogwheelChain existingChain,
            CogwheelChainPartialEdit editContext, BlockPos proposedPos, CogwheelChainCandidate candidate) {
        ResolvedSegment resolved = resolveSegment(existingChain, editContext);
        return resolved == null ? null
                : new CogwheelChainPartialEditInsertionPlan(resolved.segment(), proposedPos, candidate);
    }

    // the chain position counts path nodes; its whole part picks the node the segment starts at
    private static @Nullable ResolvedSegment resolveSegment(CogwheelChain chain, CogwheelChainPartialEdit editContext) {
        int count = chain.getChainPathCogwheelNodes().size();
        if (count == 0) return null;
        int index = Math.floorMod((int) Math.floor(editContext.chainPosition()), count);
        CogwheelChainSegment segment = resolveBetweenNodesSegment(chain, index);
        return segment == null ? null : new ResolvedSegment(segment);
    }

    // the straight run from a node's rendered point to the next one's, measured along the chain from node 0
    public static @Nullable CogwheelChainSegment resolveBetweenNodesSegment(CogwheelChain chain, int nodeIndex) {
        int count = chain.getChainPathCogwheelNodes().size();
        if (count < 2 || nodeIndex < 0 || nodeIndex >= count) return null;
        List<RenderedChainPathNode> path = chain.getChainPathNodes();
        float start = 0;
        for (int i = 0; i < nodeIndex; i++) start += (float) path.get(i).getPosition().distanceTo(path.get(i + 1).getPosition());
        Vec3 from = path.get(nodeIndex).getPosition(), to = path.get((nodeIndex + 1) % count).getPosition();
        return new CogwheelChainSegment(from, to, CogwheelChainSegment.SegmentType.BETWEEN_NODES, start,
                start + (float) from.distanceTo(to));
    }
}
