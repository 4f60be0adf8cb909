/*
 * Marks Bits 'n' Bobs chain behaviours that belong to a tank tread track, whose model this mod
 * draws itself. A node that is not the controller reaches the chain through its controller, so
 * every node of a tread answers alike.
 */
package dev.brivetro.bitsntracks.mixin;

import com.kipti.bnb.content.kinetics.cogwheel_chain.behaviour.CogwheelChainBehaviour;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;

import dev.brivetro.bitsntracks.access.TrackModelBehaviourAccess;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChains;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.types.BntCogwheelChainTypes;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = CogwheelChainBehaviour.class, remap = false)
public abstract class TrackModelBehaviourMixin implements TrackModelBehaviourAccess {
    @Override
    public boolean bnt$isTrackModel() {
        CogwheelChain chain = BntChains.chainOf((CogwheelChainBehaviour) (Object) this);
        return chain != null && chain.getChainType() == BntCogwheelChainTypes.TANK_TREAD_CHAIN.get();
    }
}
