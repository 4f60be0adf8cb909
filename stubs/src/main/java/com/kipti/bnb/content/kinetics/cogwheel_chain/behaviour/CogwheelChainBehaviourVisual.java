// Stand-in for Bits 'n' Bobs: the instanced chain visual; only tracks whether its instance exists.
package com.kipti.bnb.content.kinetics.cogwheel_chain.behaviour;

public class CogwheelChainBehaviourVisual {
    private CogwheelChainBehaviour cogwheelChainBehaviour;
    private boolean instance;

    public CogwheelChainBehaviourVisual(CogwheelChainBehaviour cogwheelChainBehaviour) {
        this.cogwheelChainBehaviour = cogwheelChainBehaviour;
    }

    public void update(float pt) {
        instance = cogwheelChainBehaviour.getControlledChain() != null;
    }

    public void updateLight(float pt) {
    }

    private void deleteInstance() {
        instance = false;
    }
}
