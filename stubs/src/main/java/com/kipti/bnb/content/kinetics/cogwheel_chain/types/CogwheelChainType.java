// Stand-in for Bits 'n' Bobs: a kind of cogwheel chain, the item it is built from and how it renders.
package com.kipti.bnb.content.kinetics.cogwheel_chain.types;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class CogwheelChainType {
    private final ChainRenderInfo renderType;
    private final Supplier<Item> item;
    private final ResourceLocation renderTexture;

    private CogwheelChainType(ChainRenderInfo renderType, Supplier<Item> item, ResourceLocation renderTexture) {
        this.renderType = renderType;
        this.item = item;
        this.renderTexture = renderTexture;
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

    // stand-in: only the settings the mod's types give; the texture defaults to the vanilla chain's
    public static class Builder {
        private ChainRenderInfo renderType = ChainRenderInfo.CHAIN;
        private Supplier<Item> item;
        private ResourceLocation renderTexture = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/chain.png");

        public Builder renderType(ChainRenderInfo renderType) {
            this.renderType = renderType;
            return this;
        }

        public Builder relatedItem(Supplier<Item> item) {
            this.item = item;
            return this;
        }

        public Builder renderTexture(ResourceLocation renderTexture) {
            this.renderTexture = renderTexture;
            return this;
        }

        public CogwheelChainType build() {
            return new CogwheelChainType(renderType, item, renderTexture);
        }
    }
}
