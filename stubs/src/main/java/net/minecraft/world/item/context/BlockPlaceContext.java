// Stand-in for Minecraft: where and by whom a block is being placed.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    private final Level level;
    private final Player player;
    private final BlockPos pos;
    private final Direction face;

    public BlockPlaceContext(Level level, Player player, BlockPos pos, Direction face) {
        this.level = level;
        this.player = player;
        this.pos = pos;
        this.face = face;
    }

    public Level getLevel() { return level; }
    public Player getPlayer() { return player; }
    /**
     * Returns pos as given; Minecraft offsets it by the clicked face unless the clicked block is
     * replaceable.
     */
    public BlockPos getClickedPos() { return pos; }
    public Direction getClickedFace() { return face; }
}
