// Stand-in for Create: the baked model of an item drawn by a custom renderer, wrapping the item's own model.
package com.simibubi.create.foundation.item.render;

import net.minecraft.client.resources.model.BakedModel;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

public class CustomRenderedItemModel extends BakedModelWrapper<BakedModel> {
    public CustomRenderedItemModel(BakedModel originalModel) {
        super(originalModel);
    }

    public BakedModel getOriginalModel() {
        return originalModel;
    }
}
