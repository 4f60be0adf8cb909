/*
 * Hides BnB's instanced chain visual for chains it should not draw. Both update and updateLight
 * evaluate the same condition first. When the condition holds, they delete the visual's instance
 * and cancel the original method, so BnB neither updates nor lights that visual. The condition is
 * evaluated again on every call, so a chain that changes type or mode is caught on its next
 * update.
 */
package dev.brivetro.bitsntracks.mixin;

import com.kipti.bnb.content.kinetics.cogwheel_chain.behaviour.CogwheelChainBehaviour;
import com.kipti.bnb.content.kinetics.cogwheel_chain.behaviour.CogwheelChainBehaviourVisual;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;

import dev.brivetro.bitsntracks.access.TrackModelBehaviourAccess;
import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.types.BntCogwheelChainTypes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Removes BnB's chain visual for track models, industrial belt chains and chains that are forced
 * onto the dynamic renderer.
 */
@Mixin(value = CogwheelChainBehaviourVisual.class, remap = false)
public abstract class CogwheelChainBehaviourVisualMixin {

    @Shadow
    private CogwheelChainBehaviour cogwheelChainBehaviour;

    /**
     * A shadowed stub: at runtime the call resolves to the target class's method, so this body
     * never runs.
     */
    @Shadow
    private void deleteInstance() {
        throw new AssertionError();
    }

    /**
     * Checked on every update, so a chain that becomes hidden later loses its instance on the next
     * one.
     */
    @Inject(method = "update", at = @At("HEAD"), cancellable = true)
    private void bnt$onUpdate(float pt, CallbackInfo ci) {
        if (bnt$shouldHide()) {
            deleteInstance();
            ci.cancel();
        }
    }

    /**
     * The same guard on updateLight keeps light updates from reaching a visual that should be
     * hidden.
     */
    @Inject(method = "updateLight", at = @At("HEAD"), cancellable = true)
    private void bnt$onUpdateLight(float pt, CallbackInfo ci) {
        if (bnt$shouldHide()) {
            deleteInstance();
            ci.cancel();
        }
    }

    @Unique
    private boolean bnt$shouldHide() {
        // Track-model behaviours are hidden before the chain is looked at, so this holds even when
        // no chain is controlled.
        if (cogwheelChainBehaviour instanceof TrackModelBehaviourAccess access && access.bnt$isTrackModel())
            return true;
        // The controlled chain may be null; then only the dynamic renderer check decides.
        CogwheelChain chain = cogwheelChainBehaviour.getControlledChain();
        if (chain != null && chain.getChainType() == BntCogwheelChainTypes.INDUSTRIAL_BELT_CHAIN.get())
            return true;
        return BntCogwheels.shouldForceDynamicRenderer(cogwheelChainBehaviour);
    }
}
