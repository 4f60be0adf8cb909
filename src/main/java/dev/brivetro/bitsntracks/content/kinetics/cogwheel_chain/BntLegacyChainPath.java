/*
 * Records one candidate route through cogwheel nodes, together with its running length and
 * self-intersection count. Extending a path builds a new record, and compare picks the better of
 * two routes.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

import com.google.common.collect.ImmutableList;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.PathedCogwheelNode;

import java.util.ArrayList;

/** An immutable traversal of cogwheel nodes with its length and self-intersection count. */
public record BntLegacyChainPath(
        ImmutableList<PathedCogwheelNode> traversed,
        double distance,
        int chainIntersections
) {
    /** Prefers fewer self-intersections, then the longer path. */
    public BntLegacyChainPath compare(BntLegacyChainPath other) {
        if (this.chainIntersections != other.chainIntersections) {
            // A path with 0 intersections beats one with 1, whatever their lengths.
            return this.chainIntersections < other.chainIntersections ? this : other;
        }
        // When both intersections and distance are equal, the result is other.
        return this.distance > other.distance ? this : other;
    }

    public BntLegacyChainPath extend(PathedCogwheelNode nextNode, double additionalDistance, int additionalSelfIntersections) {
        // Copying leaves the original path unchanged, so it can still be extended along other
        // branches.
        var newTraversed = new ArrayList<>(this.traversed);
        newTraversed.add(nextNode);
        return new BntLegacyChainPath(
                ImmutableList.copyOf(newTraversed),
                this.distance + additionalDistance,
                this.chainIntersections + additionalSelfIntersections
        );
    }
}
