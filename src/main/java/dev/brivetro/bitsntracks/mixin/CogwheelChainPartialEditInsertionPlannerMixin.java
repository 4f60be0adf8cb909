/*
 * Adapts BnB's partial chain edit planning to chains that report themselves as ours through
 * BntChainGeometryRefresh. Segment resolution is redirected, and both planning entry points run
 * inside a scoped switch of the geometry flag. plan is also cut short at its head when the chain
 * type refuses the proposed block. The switch is a save-and-restore pair: the value beginOwn
 * returns is handed back to endOwn in a finally block, so nesting and exceptions leave the flag as
 * it was.
 */
package dev.brivetro.bitsntracks.mixin;

import com.kipti.bnb.content.kinetics.cogwheel_chain.edit.CogwheelChainPartialEdit;
import com.kipti.bnb.content.kinetics.cogwheel_chain.edit.CogwheelChainPartialEditInsertionPlan;
import com.kipti.bnb.content.kinetics.cogwheel_chain.edit.CogwheelChainPartialEditInsertionPlanner;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChainCandidate;
import com.kipti.bnb.content.kinetics.cogwheel_chain.segment.CogwheelChainSegment;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.brivetro.bitsntracks.access.BntChainGeometryRefresh;
import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChainEdit;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChainGeometry;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.types.BntCogwheelChainTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Partial edits on BnT chains. On our own chains the segment of a node is resolved by
 * {@link BntChainEdit#segmentForNodeIndex} instead of BnB's between-nodes lookup, and planning
 * runs with our own geometry when it is already active or the edited chain is ours.
 */
@Mixin(value = CogwheelChainPartialEditInsertionPlanner.class, remap = false)
public abstract class CogwheelChainPartialEditInsertionPlannerMixin {

    /**
     * Replaces only the call to resolveBetweenNodesSegment inside resolveSegment; other callers of
     * that method are unaffected.
     */
    @Redirect(method = "resolveSegment", at = @At(value = "INVOKE",
        target = "Lcom/kipti/bnb/content/kinetics/cogwheel_chain/edit/CogwheelChainPartialEditInsertionPlanner;"
            + "resolveBetweenNodesSegment(Lcom/kipti/bnb/content/kinetics/cogwheel_chain/graph/CogwheelChain;I)"
            + "Lcom/kipti/bnb/content/kinetics/cogwheel_chain/segment/CogwheelChainSegment;"))
    private static CogwheelChainSegment bnt$resolveRunForNode(CogwheelChain chain, int nodeIndex,
        @Local(argsOnly = true) CogwheelChainPartialEdit editContext) {
        // Foreign chains fall through to BnB's lookup with the same arguments, so their behaviour
        // is unchanged.
        if (!bnt$own(chain))
            return CogwheelChainPartialEditInsertionPlanner.resolveBetweenNodesSegment(chain, nodeIndex);
        // On our chains the node only has to resolve to some segment at the edit's chain position.
        // The segment returned is the one the edit context already carries, or null when the node
        // resolves to none.
        return BntChainEdit.segmentForNodeIndex(chain, nodeIndex, editContext.chainPosition()) == null
            ? null : editContext.segment();
    }

    @WrapMethod(method = "plan")
    private static CogwheelChainPartialEditInsertionPlan bnt$planAsOwner(CogwheelChain existingChain,
        CogwheelChainPartialEdit editContext, BlockPos proposedPos, BlockState proposedState,
        Operation<CogwheelChainPartialEditInsertionPlan> original) {
        // Own geometry stays on if it was already on, and is turned on for our chains. So a
        // foreign chain planned while own geometry is active still plans with it.
        boolean previous = BntChainGeometry.beginOwn(
            BntChainGeometry.ownGeometry() || bnt$own(existingChain));
        try {
            return original.call(existingChain, editContext, proposedPos, proposedState);
        } finally {
            // finally restores the setting even when planning throws, so later unrelated planning
            // does not inherit own geometry.
            BntChainGeometry.endOwn(previous);
        }
    }

    @WrapMethod(method = "planWithCandidate")
    private static CogwheelChainPartialEditInsertionPlan bnt$planCandidateAsOwner(CogwheelChain existingChain,
        CogwheelChainPartialEdit editContext, BlockPos proposedPos, CogwheelChainCandidate candidate,
        Operation<CogwheelChainPartialEditInsertionPlan> original) {
        // Uses the same scoping as plan for the entry point that already holds a candidate, so
        // both paths plan under the same geometry.
        boolean previous = BntChainGeometry.beginOwn(
            BntChainGeometry.ownGeometry() || bnt$own(existingChain));
        try {
            return original.call(existingChain, editContext, proposedPos, candidate);
        } finally {
            BntChainGeometry.endOwn(previous);
        }
    }

    /**
     * A chain counts as ours only if it implements BntChainGeometryRefresh and reports itself as
     * own; null and plain BnB chains are foreign.
     */
    private static boolean bnt$own(CogwheelChain chain) {
        return chain instanceof BntChainGeometryRefresh own && own.bnt$isOwn();
    }

    /**
     * No plan is made for a block that {@link BntCogwheelChainTypes#refusal} refuses for the
     * edit's chain type at the proposed position.
     */
    @Inject(method = "plan", at = @At("HEAD"), cancellable = true)
    private static void bnt$refuseInsertion(CogwheelChain existingChain, CogwheelChainPartialEdit editContext,
        BlockPos proposedPos, BlockState proposedState,
        CallbackInfoReturnable<CogwheelChainPartialEditInsertionPlan> cir) {
        // The level comes from BntCogwheels.getPlacementLevel because plan receives none. Any
        // non-null refusal makes plan return null before its own body runs.
        if (BntCogwheelChainTypes.refusal(
            editContext.chainType(), BntCogwheels.getPlacementLevel(), proposedPos, proposedState) != null)
            cir.setReturnValue(null);
    }
}
