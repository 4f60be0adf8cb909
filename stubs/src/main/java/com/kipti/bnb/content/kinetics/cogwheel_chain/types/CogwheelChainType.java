// Stand-in for Bits 'n' Bobs: a kind of cogwheel chain and how it renders.
package com.kipti.bnb.content.kinetics.cogwheel_chain.types;

public class CogwheelChainType {
    private final ChainRenderInfo renderType;

    public CogwheelChainType(ChainRenderInfo renderType) {
        this.renderType = renderType;
    }

    public ChainRenderInfo getRenderType() {
        return renderType;
    }

    public enum ChainRenderInfo {
        CHAIN, ROPE, BELT
    }
}
