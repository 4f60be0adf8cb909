// Stand-in for Catnip: buffer source handing out vertex consumers per render type.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;

public interface SuperRenderTypeBuffer {
    VertexConsumer getBuffer(RenderType type);
}
