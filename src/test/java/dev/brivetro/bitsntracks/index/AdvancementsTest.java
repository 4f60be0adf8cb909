/*
 * Checks the mod's advancement triggers: awarding to one player, awarding to server players near a
 * block, the at_least threshold and the exact action match.
 */
package dev.brivetro.bitsntracks.index;

import static dev.brivetro.bitsntracks.index.BitsNTracksAdvancements.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brivetro.bitsntracks.BitsNTracks;
import dev.brivetro.bitsntracks.HostTest;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class AdvancementsTest extends HostTest {
    private final BlockPos pos = new BlockPos(0, 64, 0);

    private static boolean done(ServerPlayer who, String id) {
        return who.getAdvancements().isDone(BitsNTracks.asResource(id));
    }

    /** Awarding near a block completes the matching advancement for a server player close by. */
    @Test
    void awardNearbyCompletesTheAdvancement() {
        // A player ten blocks from the block is within reach.
        player.setPos(10, 64, 0);
        TRACK.awardNearby(level, pos);
        assertTrue(done(player, "track"));
    }

    /** Rules: at_least must be met, the action must match exactly, reach is 32 blocks, only server players count. */
    @Test
    void criteriaNeedTheExactActionEnoughProgressAndAServerPlayer() {
        // 9999 falls short of the 10000 threshold, and 10000 completes it.
        ROLLING_THUNDER.award(player, 9999);
        assertFalse(done(player, "rolling_thunder"));
        ROLLING_THUNDER.award(player, 10000);
        assertTrue(done(player, "rolling_thunder"));
        // Awarding WIDE completes "wide" only, because "width" needs a different action.
        WIDE.award(player);
        assertTrue(done(player, "wide"));
        assertFalse(done(player, "width"));

        // Awards through the client player or the client level reach no server player, so "track"
        // stays open.
        TRACK.award(local);
        TRACK.awardNearby(client, pos);
        assertFalse(done(player, "track"));

        ServerPlayer far = new ServerPlayer(level, "Far");
        level.addNewPlayer(far);
        // The two players differ only in z, 32.4 against 33, one on each side of the 32-block
        // reach.
        player.setPos(0.5, 64.5, 32.4);
        far.setPos(0.5, 64.5, 33);
        PHYSICS.awardNearby(level, pos);
        assertTrue(done(player, "physics"));
        assertFalse(done(far, "physics"));
    }
}
