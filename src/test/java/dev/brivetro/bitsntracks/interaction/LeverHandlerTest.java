/*
 * Sends lever payloads to the server for one small flanged cogwheel and checks the server's guards
 * and clamps. Each test starts with the cog placed, the alignment lever held and the server sound
 * list cleared. Results are read from the cog's block entity, its block state, the held item's
 * stored mode and the player's notify sounds.
 */
package dev.brivetro.bitsntracks.interaction;

import static org.junit.jupiter.api.Assertions.*;

import dev.brivetro.bitsntracks.HostTest;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.BntLeverMode;
import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;
import dev.brivetro.bitsntracks.content.SuspensionToolItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LeverHandlerTest extends HostTest {
    private final BlockPos c = new BlockPos(0, 1, 2);

    @BeforeEach
    void placeCog() {
        place("small_flanged_cogwheel", c, Direction.EAST);
        hold(new ItemStack(item("cog_alignment_lever")));
        // Clearing drops the placement sound, so sound counts in each test start at zero.
        level.sounds.clear();
    }

    private void send(int action, int axis, int steps) {
        // Every request from these tests passes false as the final argument.
        PacketDistributor.sendToServer(new BntLeverPayload(c, action, axis, steps, false));
    }

    private KineticBlockEntityPhysicsAccess cog() {
        return (KineticBlockEntityPhysicsAccess) level.getBlockEntity(c);
    }

    /** Server checks: lever in the main hand, cog in reach, chunk loaded. */
    @Test
    void leverPacketNeedsLeverReachAndLoadedChunk() {
        // The first two requests are refused and leave the cog visible: the suspension tool held,
        // then the player 9 blocks away. The third, from within reach with the lever, hides the
        // cog.
        hold(new ItemStack(item("suspension_tool")));
        send(BntLeverPayload.VISIBILITY, 0, 0);
        assertFalse(cog().bnt$isHiddenByLever());
        hold(new ItemStack(item("cog_alignment_lever")));
        player.setPos(0, 0, 9);
        send(BntLeverPayload.VISIBILITY, 0, 0);
        assertFalse(cog().bnt$isHiddenByLever());
        player.setPos(0, 0, 0);
        send(BntLeverPayload.VISIBILITY, 0, 0);
        assertTrue(cog().bnt$isHiddenByLever());
        // With the chunk unloaded the toggle is ignored, so the cog stays hidden instead of being
        // shown again.
        level.unload(c);
        send(BntLeverPayload.VISIBILITY, 0, 0);
        assertTrue(cog().bnt$isHiddenByLever());
    }

    /** Server checks: bad axis, face and action codes do nothing; steps stop at the cog's 6 px reach, then refuse. */
    @Test
    void indicesAreCheckedAndStepsClamped() {
        BlockState before = level.getBlockState(c);
        // Axis 3 and -1 fall outside the three axes, face 6 and -1 outside the six directions, and
        // action 6 and -1 outside the known actions. None of them changes state or plays a sound.
        send(BntLeverPayload.OFFSET, 3, 1);
        send(BntLeverPayload.OFFSET, -1, 1);
        send(BntLeverPayload.SHAFT, 6, 0);
        send(BntLeverPayload.SHAFT, -1, 0);
        send(6, 0, 1);
        send(-1, 0, 1);
        assertSame(before, level.getBlockState(c));
        assertEquals(0f, cog().bnt$getAlignmentOffsetX());
        assertTrue(level.sounds.isEmpty() && player.notifySounds.isEmpty());
        // 1000 steps stop at 0.375, six sixteenths of a block; one more step is refused with a
        // notify sound.
        send(BntLeverPayload.OFFSET, Direction.Axis.Y.ordinal(), 1000);
        assertEquals(0.375f, cog().bnt$getAlignmentOffsetY());
        send(BntLeverPayload.OFFSET, Direction.Axis.Y.ordinal(), 1);
        assertEquals(1, player.notifySounds.size());
        // Integer.MIN_VALUE steps clamp to -0.375 without overflowing.
        send(BntLeverPayload.OFFSET, Direction.Axis.Y.ordinal(), Integer.MIN_VALUE);
        assertEquals(-0.375f, cog().bnt$getAlignmentOffsetY());
    }

    /** Server mirror: any mode index wraps into the eight modes; only a held lever takes it. */
    @Test
    void modeMirrorWrapsAndNeedsTheLever() {
        // Across eight modes, index 9 wraps to 1 and -1 wraps to 7, which read as ROUTE and RESET.
        PacketDistributor.sendToServer(new BntAlignmentModePayload(9, true));
        assertEquals(BntLeverMode.ROUTE, CogAlignmentLeverItem.mode(player.getMainHandItem()));
        assertTrue(CogAlignmentLeverItem.wholeTrack(player.getMainHandItem()));
        PacketDistributor.sendToServer(new BntAlignmentModePayload(-1, false));
        assertEquals(BntLeverMode.RESET, CogAlignmentLeverItem.mode(player.getMainHandItem()));
        // With the suspension tool held the mode payload is ignored, so the tool's whole-track
        // flag stays false.
        hold(new ItemStack(item("suspension_tool")));
        PacketDistributor.sendToServer(new BntAlignmentModePayload(1, true));
        assertFalse(SuspensionToolItem.wholeTrack(player.getMainHandItem()));
    }
}
