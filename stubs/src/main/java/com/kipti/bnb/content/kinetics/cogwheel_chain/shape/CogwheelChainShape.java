// Stand-in for Bits 'n' Bobs: a chain outline as a polyline of controller-relative points.
package com.kipti.bnb.content.kinetics.cogwheel_chain.shape;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.world.phys.Vec3;

public class CogwheelChainShape {
    protected final List<Vec3> points;

    public CogwheelChainShape(List<Vec3> points) {
        this.points = List.copyOf(points);
    }

    // two vertices per segment; three or more points close the loop
    private void drawOutline(PoseStack poseStack, VertexConsumer consumer, UnaryOperator<Vec3> pointTransform) {
        int n = points.size();
        int segments = n < 2 ? 0 : n == 2 ? 1 : n;
        for (int i = 0; i < segments; i++) {
            Vec3 a = pointTransform.apply(points.get(i));
            Vec3 b = pointTransform.apply(points.get((i + 1) % n));
            consumer.addVertex((float) a.x, (float) a.y, (float) a.z);
            consumer.addVertex((float) b.x, (float) b.y, (float) b.z);
        }
    }
}
