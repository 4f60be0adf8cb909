/*
 * Resolves partial edits on our chains. An edit sits at a chain position whose whole part counts
 * path nodes; the segment there runs from that node to the next one round the loop. Where BnB asks
 * the node to start the segment, a node of ours resolves when it is either end of it, since a belt
 * wraps both wheels of a run alike.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;

import it.unimi.dsi.fastutil.ints.IntIntPair;

import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/** Segment lookup for partial edits on our chains. */
public final class BntChainEdit {

    private BntChainEdit() {}

    /**
     * The segment at {@code chainPosition}, as its from and to node indices, if node
     * {@code nodeIndex} is one of its ends, else null. For example, on a 4-node chain position 3.5
     * is the segment from node 3 to node 0, which nodes 3 and 0 resolve to.
     */
    @Nullable
    public static IntIntPair segmentForNodeIndex(CogwheelChain chain, int nodeIndex, float chainPosition) {
        int count = chain.getChainPathCogwheelNodes().size();
        if (count < 2 || nodeIndex < 0 || nodeIndex >= count) return null;
        int from = Math.floorMod(Mth.floor(chainPosition), count);
        int to = (from + 1) % count;
        return nodeIndex == from || nodeIndex == to ? IntIntPair.of(from, to) : null;
    }
}
