// Stand-in for Minecraft: the item that places a block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    /** Places the block as a player's click does: placement state, set, then setPlacedBy; false when refused. */
    public boolean place(BlockPlaceContext context) {
        BlockState state = block.getStateForPlacement(context);
        if (state == null) return false;
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        // Sets the block without Minecraft's checks for replaceable or entity-blocked space, and
        // plays no place sound.
        level.setBlock(pos, state, Block.UPDATE_ALL);
        block.setPlacedBy(level, pos, state, player, stack);
        if (!player.hasInfiniteMaterials()) stack.shrink(1);
        return true;
    }
}
