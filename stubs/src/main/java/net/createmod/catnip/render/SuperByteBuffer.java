// Stand-in for Catnip: a buffered block model, keeping what it was built from.
package net.createmod.catnip.render;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public record SuperByteBuffer(BakedModel model, BlockState state) {
}
