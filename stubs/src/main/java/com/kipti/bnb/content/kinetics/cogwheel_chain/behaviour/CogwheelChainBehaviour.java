// Stand-in for Bits 'n' Bobs: a cogwheel's link to its chain (controller holds it, others hold an offset).
package com.kipti.bnb.content.kinetics.cogwheel_chain.behaviour;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

public class CogwheelChainBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<CogwheelChainBehaviour> TYPE = new BehaviourType<>("cogwheel_chain");

    private @Nullable BlockPos controllerOffset;
    private @Nullable CogwheelChain controlledChain;

    public CogwheelChainBehaviour(SmartBlockEntity be) {
        super(be);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    public SmartBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public @Nullable BlockPos getControllerOffset() {
        return controllerOffset;
    }

    public @Nullable CogwheelChain getControlledChain() {
        return controlledChain;
    }

    public boolean isController() {
        return controlledChain != null;
    }

    // stand-in: makes this the chain's controller
    public void setControlledChain(@Nullable CogwheelChain chain) {
        controlledChain = chain;
        controllerOffset = null;
    }

    // stand-in: makes this a plain node whose controller is at getPos().offset(offset)
    public void setControllerOffset(@Nullable BlockPos offset) {
        controllerOffset = offset;
        controlledChain = null;
    }

    // stand-in: the removal hook of the behaviour's base; removing any node breaks its chain
    @Override
    public void destroy() {
        destroyChain(true, true);
    }

    // breaks the chain this node is on: the controller forgets it, and the chain's items are handed back, dropped here if asked
    public ItemStack destroyChain(boolean dropItemsInWorld, boolean effects) {
        BlockPos controller = controllerOffset == null ? getPos() : getPos().offset(controllerOffset);
        if (!(getLevel().getBlockEntity(controller) instanceof SmartBlockEntity be)
                || !(be.getBehaviour(TYPE) instanceof CogwheelChainBehaviour owner) || owner.controlledChain == null)
            return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(owner.controlledChain.getChainType().getItem(), owner.controlledChain.getChainsRequired());
        owner.controlledChain = null;
        if (dropItemsInWorld && !getLevel().isClientSide) Block.popResource(getLevel(), getPos(), stack.copy());
        return stack;
    }
}
