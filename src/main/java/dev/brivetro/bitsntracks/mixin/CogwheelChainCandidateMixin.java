/*
 * Post-processes BnB's chain candidate lookup for a block state. When BnB returned a candidate and
 * the block has a known size, that candidate is swapped for a new one with the same axis and two
 * flags chosen by size. States with no candidate, or with a block of unknown size, keep BnB's
 * result unchanged.
 */
package dev.brivetro.bitsntracks.mixin;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChainCandidate;
import com.kipti.bnb.registry.core.BnbTags;

import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.CogwheelSize;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChainGeometry;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the chain candidate flags of BnB's lookup by ones chosen from the cogwheel size, keeping
 * the candidate's axis.
 */
@Mixin(value = CogwheelChainCandidate.class, remap = false)
public abstract class CogwheelChainCandidateMixin {

    /**
     * Runs at RETURN, so BnB has already chosen the axis and only the two boolean flags are
     * replaced.
     */
    @Inject(method = "getForBlock", at = @At("RETURN"), cancellable = true)
    private static void bnt$setFlagsBySize(BlockState state,
        CallbackInfoReturnable<CogwheelChainCandidate> cir) {
        CogwheelChainCandidate original = cir.getReturnValue();
        CogwheelSize size = bnt$size(state);
        if (original == null || size == null)
            return;

        // Each listed size gets a fixed flag pair: medium and medium-large get true and true, tiny
        // and intermediate false and false, small false and true. Any size without a case keeps
        // BnB's candidate.
        switch (size) {
            case MEDIUM, MEDIUM_LARGE ->
                cir.setReturnValue(new CogwheelChainCandidate(original.axis(), true, true));
            case TINY, INTERMEDIATE ->
                cir.setReturnValue(new CogwheelChainCandidate(original.axis(), false, false));
            case SMALL ->
                cir.setReturnValue(new CogwheelChainCandidate(original.axis(), false, true));
        }
    }

    @Unique
    private static CogwheelSize bnt$size(BlockState state) {
        Block block = state.getBlock();
        if (BntCogwheels.isOwnOrLegacyCogwheel(block))
            return CogwheelSize.of(block);
        // BnB's small flanged cogwheels count as small only while the own geometry applies
        if (BntChainGeometry.ownGeometry()
            && BnbTags.BnbBlockTags.SMALL_FLANGED_COGWHEEL.matches(state))
            return CogwheelSize.SMALL;
        return null;
    }
}
