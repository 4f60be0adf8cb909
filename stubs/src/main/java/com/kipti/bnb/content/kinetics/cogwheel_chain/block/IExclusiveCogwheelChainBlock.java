// Stand-in for Bits 'n' Bobs: marker for cogwheels that only join cogwheel chains.
package com.kipti.bnb.content.kinetics.cogwheel_chain.block;

import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;

public interface IExclusiveCogwheelChainBlock extends ICogWheel {
}
