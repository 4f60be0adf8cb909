// Stand-in for Bits 'n' Bobs: per-level index of chains by every node's world position.
package com.kipti.bnb.content.kinetics.cogwheel_chain.world;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.PathedCogwheelNode;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class CogwheelChainWorld {
    private static final Map<Level, CogwheelChainWorld> WORLDS = new WeakHashMap<>();

    private final Map<BlockPos, BlockPos> controllers = new HashMap<>();
    private final Map<BlockPos, CogwheelChain> chains = new HashMap<>();

    public static CogwheelChainWorld get(Level level) {
        return WORLDS.computeIfAbsent(level, l -> new CogwheelChainWorld());
    }

    // stand-in: registers a chain under its controller and every node's world position
    public void add(BlockPos controller, CogwheelChain chain) {
        chains.put(controller, chain);
        controllers.put(controller, controller);
        for (PathedCogwheelNode node : chain.getChainPathCogwheelNodes())
            controllers.put(controller.offset(node.localPos()), controller);
    }

    public @Nullable BlockPos getController(BlockPos pos) {
        return controllers.get(pos);
    }

    public @Nullable CogwheelChain getChain(BlockPos pos) {
        BlockPos controller = controllers.get(pos);
        return controller == null ? null : chains.get(controller);
    }
}
