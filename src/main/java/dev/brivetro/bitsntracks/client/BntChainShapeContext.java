/*
 * Names, on the calling thread, the chain whose outline shape is being built: its level and its
 * controller. BnB's shape building receives only the chain, so the context travels beside it.
 * set publishes it and clear takes it down again.
 */
package dev.brivetro.bitsntracks.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** The level and controller of the chain shape being built on this thread. */
@OnlyIn(Dist.CLIENT)
public final class BntChainShapeContext {

    private static final ThreadLocal<Context> CURRENT = new ThreadLocal<>();

    private record Context(Level level, BlockPos controller) {}

    private BntChainShapeContext() {}

    public static void set(Level level, BlockPos controller) {
        CURRENT.set(new Context(level, controller));
    }

    public static void clear() {
        CURRENT.remove();
    }
}
