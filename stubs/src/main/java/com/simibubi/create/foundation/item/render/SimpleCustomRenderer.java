// Stand-in for Create: client item extension that hands an item to a custom renderer.
package com.simibubi.create.foundation.item.render;

import net.minecraft.world.item.Item;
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
}
