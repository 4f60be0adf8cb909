// Stand-in for Bits 'n' Bobs: a rendered chain point, relative to the controller's block corner.
package com.kipti.bnb.content.kinetics.cogwheel_chain.graph;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class RenderedChainPathNode {
    private final BlockPos relativePos;
    private final Vec3 position;

    public RenderedChainPathNode(BlockPos relativePos, Vec3 position) {
        this.relativePos = relativePos;
        this.position = position;
    }

    public BlockPos relativePos() {
        return relativePos;
    }

    public Vec3 getPosition() {
        return position;
    }
}
