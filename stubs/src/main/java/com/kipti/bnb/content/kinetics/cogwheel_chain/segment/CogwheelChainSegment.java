// Stand-in for Bits 'n' Bobs: the stretch of chain between two path nodes (indices).
package com.kipti.bnb.content.kinetics.cogwheel_chain.segment;

public record CogwheelChainSegment(int fromNode, int toNode) {
}
