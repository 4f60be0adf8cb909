// Stand-in for Catnip: builds buffers from block models.
package net.createmod.catnip.render;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class SuperBufferFactory {
    private static final SuperBufferFactory INSTANCE = new SuperBufferFactory();

    public static SuperBufferFactory getInstance() {
        return INSTANCE;
    }

    public SuperByteBuffer createForBlock(BakedModel model, BlockState state) {
        return new SuperByteBuffer(model, state);
    }
}
