// Stand-in for Create: base of custom item renderers; SimpleCustomRenderer hands each draw to render.
package com.simibubi.create.foundation.item.render;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemStack;

public abstract class CustomRenderedItemModelRenderer {
    // Draws the stack; model is the item's own model, drawn through renderer at the pose in ms.
    protected abstract void render(ItemStack stack, BakedModel model, PartialItemModelRenderer renderer, PoseStack ms,
                                   MultiBufferSource buffer, int light, int overlay);
}
