// Stand-in for Minecraft: the server side of a level, optionally mirrored to a client level.
package net.minecraft.server.level;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private ClientLevel clientMirror;

    public ServerLevel() { super(false); }

    /** Stand-in: block changes sent to clients are applied to this client level. */
    public void setClientMirror(ClientLevel mirror) { this.clientMirror = mirror; }

    public void addNewPlayer(ServerPlayer player) { players.add(player); }

    public void tick() {
        gameTime++;
        tickBlockEntities();
    }

    /** Copies the block to the mirror, then the block entity's update tag to the mirror's block entity. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (clientMirror == null) return;
        clientMirror.setBlock(pos, getBlockState(pos), flags | Block.UPDATE_KNOWN_SHAPE);
        BlockEntity server = getBlockEntity(pos), client = clientMirror.getBlockEntity(pos);
        if (server != null && client != null) client.handleUpdateTag(server.getUpdateTag(registryAccess()), registryAccess());
    }
}
