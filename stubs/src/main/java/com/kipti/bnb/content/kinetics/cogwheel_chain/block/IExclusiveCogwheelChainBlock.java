// Stand-in for Bits 'n' Bobs: marker for blocks that only join cogwheel chains.
package com.kipti.bnb.content.kinetics.cogwheel_chain.block;

public interface IExclusiveCogwheelChainBlock {
}
