/*
 * Resolves a block entity or position to its cogwheel chain behaviour, to the controller node that
 * owns the chain, and to the chain's node order. Non-controller nodes reach the chain in two hops:
 * they add their stored offset to find the controller, then read the controller's chain. Every
 * lookup returns null, or an empty list, when any link is missing rather than throwing.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

import com.kipti.bnb.content.kinetics.cogwheel_chain.behaviour.CogwheelChainBehaviour;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.PathedCogwheelNode;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import dev.brivetro.bitsntracks.access.BntChainGeometryRefresh;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public final class BntChains {

    private BntChains() {}

    @Nullable
    public static CogwheelChainBehaviour behaviour(@Nullable BlockEntity be) {
        // Only a SmartBlockEntity carries behaviours, so any other block entity, and null, yields
        // null.
        return be instanceof SmartBlockEntity smart ? smart.getBehaviour(CogwheelChainBehaviour.TYPE) : null;
    }

    @Nullable
    public static CogwheelChainBehaviour behaviour(Level level, @Nullable BlockPos pos) {
        // A null position returns before the level is queried.
        return pos == null ? null : behaviour(level.getBlockEntity(pos));
    }

    /** The controller holds the chain itself; any other node stores an offset to it. */
    @Nullable
    public static BlockPos controllerPos(@Nullable CogwheelChainBehaviour behaviour) {
        if (behaviour == null || behaviour.getBlockEntity() == null) {
            return null;
        }
        BlockPos pos = behaviour.getBlockEntity().getBlockPos();
        // A behaviour that owns a chain is its own controller, so its offset is never consulted.
        if (behaviour.getControlledChain() != null) {
            return pos;
        }
        // For a node at (10, 64, 5) with offset (-2, 0, 0), the controller is at (8, 64, 5); a
        // node with no offset resolves to null.
        return behaviour.getControllerOffset() == null ? null : pos.offset(behaviour.getControllerOffset());
    }

    @Nullable
    public static BlockPos controllerPos(@Nullable BlockEntity be) {
        return controllerPos(behaviour(be));
    }

    @Nullable
    public static BlockPos controllerPos(Level level, BlockPos pos) {
        return controllerPos(behaviour(level, pos));
    }

    @Nullable
    public static CogwheelChain chainAt(Level level, @Nullable BlockPos controllerPos) {
        CogwheelChainBehaviour behaviour = behaviour(level, controllerPos);
        // A position whose behaviour owns no chain gives null, so this only succeeds when given a
        // controller's position.
        return behaviour == null ? null : behaviour.getControlledChain();
    }

    /** A node without its own chain resolves it through its controller offset. */
    @Nullable
    public static CogwheelChain chainOf(@Nullable CogwheelChainBehaviour behaviour) {
        if (behaviour == null) {
            return null;
        }
        var direct = behaviour.getControlledChain();
        var level = behaviour.getLevel();
        // Without a level the controller cannot be looked up, so the null direct chain is returned
        // as is.
        return direct != null || level == null ? direct : chainAt(level, controllerPos(behaviour));
    }

    /** Prefers the latched belt order when it holds at least two nodes. */
    public static List<PathedCogwheelNode> beltOrder(
            Level level, BlockPos controllerPos) {
        var chain = chainAt(level, controllerPos);
        if (chain == null) {
            return List.of();
        }
        // Only chains implementing BntChainGeometryRefresh can supply a latched order, and every
        // other chain counts as having an empty one.
        var latched = chain instanceof BntChainGeometryRefresh refreshable
                ? refreshable.bnt$latchedBeltOrder() : List.<PathedCogwheelNode>of();
        // A latched order of zero or one node falls back to the chain's own path order.
        return latched.size() >= 2 ? latched : chain.getChainPathCogwheelNodes();
    }
}
