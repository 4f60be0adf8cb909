// Stand-in for Create: base of custom item renderers; SimpleCustomRenderer hands each draw to render.
package com.simibubi.create.foundation.item.render;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public abstract class CustomRenderedItemModelRenderer {
    // Draws the stack; model wraps the item's own model, drawn through renderer at the pose in ms.
    protected abstract void render(ItemStack stack, CustomRenderedItemModel model, PartialItemModelRenderer renderer,
                                   ItemDisplayContext transformType, PoseStack ms, MultiBufferSource buffer, int light,
                                   int overlay);
}
