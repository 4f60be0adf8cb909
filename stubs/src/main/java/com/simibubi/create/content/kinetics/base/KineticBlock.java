// Stand-in for Create: base of rotating blocks.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class KineticBlock extends Block implements IRotate {
    public KineticBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    protected boolean areStatesKineticallyEquivalent(BlockState oldState, BlockState newState) {
        return oldState.getBlock() == newState.getBlock()
                && getRotationAxis(oldState) == getRotationAxis(newState);
    }
}
