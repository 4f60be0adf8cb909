// Stand-in for Bits 'n' Bobs: a kind of cogwheel chain and how it renders.
package com.kipti.bnb.content.kinetics.cogwheel_chain.types;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;

public class CogwheelChainType {
    private final ChainRenderInfo renderType;
    private final Supplier<? extends Item> item;

    // stand-in: a type is made with the item its chains are built from
    public CogwheelChainType(ChainRenderInfo renderType, Supplier<? extends Item> item) {
        this.renderType = renderType;
        this.item = item;
    }

    public Item getItem() {
        return item.get();
    }

    public ChainRenderInfo getRenderType() {
        return renderType;
    }

    public enum ChainRenderInfo {
        CHAIN, ROPE, BELT
    }
}
