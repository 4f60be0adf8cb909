// Stand-in for Bits 'n' Bobs: a chain over cogwheels; rendered nodes are the path nodes' block centres.
package com.kipti.bnb.content.kinetics.cogwheel_chain.graph;

import com.kipti.bnb.content.kinetics.cogwheel_chain.types.CogwheelChainType;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class CogwheelChain {
    private final CogwheelChainType chainType;
    private final List<PathedCogwheelNode> pathNodes;
    private final List<RenderedChainPathNode> renderedNodes = new ArrayList<>();

    public CogwheelChain(CogwheelChainType chainType, List<PathedCogwheelNode> pathNodes) {
        this.chainType = chainType;
        this.pathNodes = List.copyOf(pathNodes);
        for (PathedCogwheelNode node : this.pathNodes)
            renderedNodes.add(new RenderedChainPathNode(node.localPos(), Vec3.atCenterOf(node.localPos())));
    }

    public CogwheelChainType getChainType() {
        return chainType;
    }

    public List<PathedCogwheelNode> getChainPathCogwheelNodes() {
        return pathNodes;
    }

    public @Nullable List<RenderedChainPathNode> getChainPathNodes() {
        return renderedNodes;
    }

    // stand-in: one chain item per block of straight run round the loop of rendered nodes
    public int getChainsRequired() {
        double length = 0;
        for (int i = 0; i < renderedNodes.size(); i++)
            length += renderedNodes.get(i).getPosition().distanceTo(renderedNodes.get((i + 1) % renderedNodes.size()).getPosition());
        return Math.max(1, (int) Math.ceil(length));
    }
}
