// Stand-in for Bits 'n' Bobs: a pending edit at a position along a chain.
package com.kipti.bnb.content.kinetics.cogwheel_chain.edit;

import com.kipti.bnb.content.kinetics.cogwheel_chain.segment.CogwheelChainSegment;
import com.kipti.bnb.content.kinetics.cogwheel_chain.types.CogwheelChainType;

public record CogwheelChainPartialEdit(float chainPosition, CogwheelChainSegment segment, CogwheelChainType chainType) {
}
