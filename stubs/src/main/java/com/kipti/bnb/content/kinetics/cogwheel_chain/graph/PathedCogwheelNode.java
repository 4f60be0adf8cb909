// Stand-in for Bits 'n' Bobs: one cogwheel on a chain's path, relative to the controller.
package com.kipti.bnb.content.kinetics.cogwheel_chain.graph;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record PathedCogwheelNode(int side, boolean isLarge, Direction.Axis rotationAxis, BlockPos localPos,
        boolean hasSmallCogwheelOffset) {
}
