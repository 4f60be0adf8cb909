/*
 * Sizes chain nodes while a chain is being measured. at opens a scope for the chain at a
 * controller on the calling thread; inside it a node's size is read from the block it sits on,
 * outside it only BnB's two node flags are there to go by. Scopes nest: closing one brings back
 * the one it was opened in, so try-with-resources leaves the thread as it found it.
 */
package dev.brivetro.bitsntracks.physics;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.PathedCogwheelNode;

import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.CogwheelSize;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** Which chain, if any, node sizes are being read for on this thread. */
public final class BntRadiusProvider {

    private static final ThreadLocal<Scope> CURRENT = new ThreadLocal<>();

    private BntRadiusProvider() {}

    /** Measures nodes against the chain at {@code controller} until the scope closes. */
    public static Scope at(Level level, BlockPos controller) {
        Scope scope = new Scope(level, controller, CURRENT.get());
        CURRENT.set(scope);
        return scope;
    }

    /**
     * The node's own cogwheel size when a scope is open and the node sits on one of our
     * cogwheels; otherwise the size its flags stand for, so INTERMEDIATE reads as TINY.
     */
    public static CogwheelSize size(PathedCogwheelNode node) {
        Scope scope = CURRENT.get();
        Block block = scope == null ? null
            : scope.level.getBlockState(scope.controller.offset(node.localPos())).getBlock();
        return block != null && BntCogwheels.isOwnOrLegacyCogwheel(block)
            ? CogwheelSize.of(block) : CogwheelSize.ofNode(node.isLarge(), node.hasSmallCogwheelOffset());
    }

    /** An open measuring scope; close restores the scope it was opened in. */
    public static final class Scope implements AutoCloseable {
        private final Level level;
        private final BlockPos controller;
        private final Scope outer;

        private Scope(Level level, BlockPos controller, Scope outer) {
            this.level = level;
            this.controller = controller;
            this.outer = outer;
        }

        @Override
        public void close() {
            if (outer == null) CURRENT.remove();
            else CURRENT.set(outer);
        }
    }
}
