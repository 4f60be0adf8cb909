// Stand-in for Minecraft: builds a block entity type's renderer from the renderer context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    // Stand-in: the game's context carries its dispatchers, models and font, which nothing here reads.
    class Context {
    }
}
