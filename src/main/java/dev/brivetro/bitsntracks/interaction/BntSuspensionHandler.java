/*
 * Mounts the suspension piece a client names in a BntSuspensionPayload, after checking the side,
 * the chunk, the held piece and block reach. BntSuspension.mount decides whether the cog takes it;
 * a refusal plays the deny sound and costs nothing. A mounted piece is taken from the hand unless
 * the player has infinite materials, plays the mount sound and awards SUSPENSION_ARM, or BOGIE
 * when it joins a bogie.
 */
package dev.brivetro.bitsntracks.interaction;

import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.brivetro.bitsntracks.index.BitsNTracksAdvancements;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Server half of {@link BntSuspensionPayload}. The player must hold a suspension piece and reach the cog. */
public final class BntSuspensionHandler {
    private BntSuspensionHandler() {}

    public static void placeFromClient(Player player, BntSuspensionPayload payload) {
        if (player == null) return;
        Level level = player.level(); BlockPos pos = payload.pos();
        ItemStack held = player.getMainHandItem();
        if (level.isClientSide || !level.isLoaded(pos) || !held.is(BitsNTracksItems.SUSPENSION_PIECE.get())) return;
        if (!BntReach.block(level, player, pos)) return;
        // Only the signs are stored, so any magnitude from the packet is cut to one; a zero names
        // no end or no way along the track and is refused.
        int side = Integer.signum(payload.side());
        int facing = Integer.signum(payload.facing());
        if (side == 0 || facing == 0 || !BntSuspension.mount(level, pos, side, facing)) {
            BntToolSounds.refuse(player);
            return;
        }
        if (!player.hasInfiniteMaterials()) held.shrink(1);
        BntToolSounds.mount(level, pos, true);
        (BntSuspension.isBogie(level.getBlockEntity(pos)) ? BitsNTracksAdvancements.BOGIE
                : BitsNTracksAdvancements.SUSPENSION_ARM).award(player);
    }
}
