/*
 * Block entity with no fields or behaviour of its own; it only passes type, position and state to
 * BlockEntity.
 */
package dev.brivetro.bitsntracks.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A block entity that holds no state. */
public class BntHeadBlockEntity extends BlockEntity {

    public BntHeadBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
