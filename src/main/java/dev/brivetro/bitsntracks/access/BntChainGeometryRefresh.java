/*
 * Declares the bnt$-prefixed calls that let other code refresh, re-latch, verify and claim a
 * cogwheel chain's geometry, and read back its latched node order and held layout.
 */
package dev.brivetro.bitsntracks.access;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.PathedCogwheelNode;

import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChainGeometry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

// Chain-side hooks for recomputing and inspecting a cogwheel chain's geometry.

public interface BntChainGeometryRefresh {

    /**
     * Like most calls here, it takes the level and the position of the chain's controller.
     */
    void bnt$refreshChainGeometry(Level level, BlockPos controllerPos);

    List<PathedCogwheelNode> bnt$latchedBeltOrder();

    BntChainGeometry.Layout bnt$heldLayout();

    void bnt$relatch(Level level, BlockPos controllerPos);

    boolean bnt$isOwn();

    void bnt$verifyKinetics(Level level, BlockPos controllerPos);

    boolean bnt$isNodeEngaged(Level level, BlockPos controllerPos, BlockPos nodePos);

    boolean bnt$claim(Level level, BlockPos controllerPos);
}
