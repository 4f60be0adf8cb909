// Stand-in for Bits 'n' Bobs: the outline of a whole chain.
package com.kipti.bnb.content.kinetics.cogwheel_chain.shape;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.RenderedChainPathNode;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class CogwheelChainWholeShape extends CogwheelChainShape {
    public CogwheelChainWholeShape(List<Vec3> points) {
        super(points);
    }

    public static @Nullable CogwheelChainWholeShape buildShape(CogwheelChain chain) {
        List<RenderedChainPathNode> nodes = chain.getChainPathNodes();
        if (nodes == null || nodes.size() < 2) return null;
        List<Vec3> points = new ArrayList<>();
        for (RenderedChainPathNode node : nodes) points.add(node.getPosition());
        return new CogwheelChainWholeShape(points);
    }
}
