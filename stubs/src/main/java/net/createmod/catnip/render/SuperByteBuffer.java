// Stand-in for Catnip: a block model baked into a buffer, drawn through its own transforms, which
// each draw clears.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;

public interface SuperByteBuffer {
    // Stand-in only: the model the buffer was baked from.
    BakedModel model();

    // Flywheel's transform interfaces declare this in the real library.
    SuperByteBuffer rotateCentered(float radians, Direction axis);

    void renderInto(PoseStack input, VertexConsumer builder);
}
