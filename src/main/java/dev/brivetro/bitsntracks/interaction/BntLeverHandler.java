/*
 * Carries out a lever action a client reports on a block, after checking the side, the chunk, the
 * held lever and block reach. Physics toggling is sent straight to BntCogwheelInteraction; every
 * other action needs one of this mod's cogwheels with an axis and is then dispatched to
 * CogAlignmentLeverItem. Indices from the packet are bounds-checked, and the offset step count is
 * clamped, before anything reaches the world.
 */
package dev.brivetro.bitsntracks.interaction;

import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Server half of {@link BntLeverPayload}. Reach is checked on the server, and the player must be holding the lever. */
public final class BntLeverHandler {
    private BntLeverHandler() {}

    /** Offset magnitude is clamped against a packet sent directly. */
    private static final int MAX_STEPS = 16;

    public static void applyFromClient(Player player, BntLeverPayload payload) {
        if (player == null) return;
        // Reading the lever from its holder here means the registry entry must already be bound
        // when a packet arrives.
        Level level = player.level(); BlockPos pos = payload.pos();
        Item lever = BitsNTracksItems.COG_ALIGNMENT_LEVER.get();
        if (level.isClientSide || !level.isLoaded(pos) || !player.getMainHandItem().is(lever)) return;
        if (!BntReach.block(level, player, pos)) return;

        // physics toggling goes before the own-cogwheel gate
        if (payload.action() == BntLeverPayload.PHYSICS) { BntCogwheelInteraction.togglePhysics(level, player, pos); return; }

        // every other action needs one of this mod's cogwheels with an axis
        if (!BntCogwheels.isOwnCogwheel(level, pos) || !level.getBlockState(pos).hasProperty(BlockStateProperties.AXIS)) return;
        switch (payload.action()) {
            case BntLeverPayload.OFFSET -> {
                // Rejects any index outside Direction.Axis.values(), which has three entries, so a
                // crafted packet cannot throw out of the array lookup.
                if (payload.axis() < 0 || payload.axis() >= Direction.Axis.values().length) return;
                // Clamps to [-16, 16]: 40 becomes 16, -100 becomes -16 and 5 stays 5.
                int steps = Math.max(-MAX_STEPS, Math.min(MAX_STEPS, payload.steps()));
                CogAlignmentLeverItem.nudge(level, player, pos, Direction.Axis.values()[payload.axis()], steps, payload.wholeTrack());
            }
            case BntLeverPayload.VISIBILITY -> CogAlignmentLeverItem.toggleVisibility(level, player, pos);
            case BntLeverPayload.RESET -> CogAlignmentLeverItem.reset(level, player, pos, payload.wholeTrack());
            // the width rides in steps
            case BntLeverPayload.WIDTH -> CogAlignmentLeverItem.resize(level, player, pos, payload.steps(), payload.wholeTrack());
            case BntLeverPayload.SHAFT -> {
                // For SHAFT the axis field holds a face, so it is checked against the six
                // Direction values, not the three axes.
                if (payload.axis() < 0 || payload.axis() >= Direction.values().length) return;
                CogAlignmentLeverItem.toggleShaft(level, player, pos, Direction.values()[payload.axis()], payload.wholeTrack());
            }
            // Unknown action codes do nothing.
            default -> {}
        }
    }
}
