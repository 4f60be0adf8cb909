// Stand-in for Create: client item extension that hands an item to a custom renderer.
package com.simibubi.create.foundation.item.render;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class SimpleCustomRenderer implements IClientItemExtensions {
    private final CustomRenderedItemModelRenderer renderer;

    protected SimpleCustomRenderer(CustomRenderedItemModelRenderer renderer) {
        this.renderer = renderer;
    }

    public static SimpleCustomRenderer create(Item item, CustomRenderedItemModelRenderer renderer) {
        return new SimpleCustomRenderer(renderer);
    }

    // Stand-in only: the renderer this extension uses.
    public CustomRenderedItemModelRenderer getRenderer() {
        return renderer;
    }

    // Stand-in only: draws the stack's model through the renderer, as the game does for the item; returns what was drawn.
    public PartialItemModelRenderer renderByItem(ItemStack stack, BakedModel model, ItemDisplayContext transformType,
                                                 PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        PartialItemModelRenderer drawer = new PartialItemModelRenderer(ms);
        renderer.render(stack, new CustomRenderedItemModel(model), drawer, transformType, ms, buffer, light, overlay);
        return drawer;
    }
}
