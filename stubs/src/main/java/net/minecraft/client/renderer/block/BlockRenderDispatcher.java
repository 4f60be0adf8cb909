// Stand-in for Minecraft: looks up the baked model of a block state.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private static final BakedModel EMPTY = (state, side, random) -> List.of();
    // Stand-in: models the host has baked; other states get an empty model.
    public final Map<BlockState, BakedModel> models = new HashMap<>();

    public BakedModel getBlockModel(BlockState state) {
        return models.getOrDefault(state, EMPTY);
    }
}
