/*
 * A decorative team head: a plain block whose block entity, BntHeadBlockEntity, only carries its
 * position and state.
 */
package dev.brivetro.bitsntracks.content;

import dev.brivetro.bitsntracks.index.BitsNTracksBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BntHeadBlock extends Block implements EntityBlock {

    public BntHeadBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BntHeadBlockEntity(BitsNTracksBlockEntityTypes.HEAD.get(), pos, state);
    }
}
