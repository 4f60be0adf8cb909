/*
 * Drives the cog alignment lever through each of its modes against one small flanged cogwheel at a
 * fixed position. Each test checks that a click or scroll changes both the server level and the
 * client copy. A test builds a lever stack in a chosen mode, aims with the inherited aim helper,
 * and posts the same key-mapping and scroll events the game fires. It then ticks once before
 * reading client state. The setup before each test idles the scroll carry and puts the offset axis
 * back to row zero, since both persist in static tool state.
 */
package dev.brivetro.bitsntracks.client;

import static dev.brivetro.bitsntracks.content.BntLeverMode.*;
import static org.junit.jupiter.api.Assertions.*;


import dev.brivetro.bitsntracks.BitsNTracks;
import dev.brivetro.bitsntracks.HostTest;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.BntCogwheelShafts;
import dev.brivetro.bitsntracks.content.BntCogwheelWidth;
import dev.brivetro.bitsntracks.content.BntFlangedCogwheelBlock;
import dev.brivetro.bitsntracks.content.BntLeverMode;
import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LeverModesTest extends HostTest {
    /**
     * Cog position shared by every test; the setup places the cogwheel here facing east before
     * each one.
     */
    private final BlockPos c = new BlockPos(0, 1, 2);
    private final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void resetClient() {
        tick(1);
        hold(new ItemStack(item("cog_alignment_lever")));
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0)); // idle: drops the carried remainder
        // The cog faces east, and the loop that follows cycles the client's offset axis until
        // axisRow reports zero, because BntToolState keeps that choice between tests;
        // offsetSelectsAndNudges relies on row zero to read the X offset.
        place("small_flanged_cogwheel", c, Direction.EAST);
        while (BntToolState.axisRow(client, c) != 0) BntToolState.cycleAxis(client, c, 1);
    }

    /**
     * Gives the player a fresh lever whose mode is already set on the stack before it is held, so
     * the mode is in force on the first click.
     */
    private void lever(BntLeverMode mode) {
        ItemStack stack = new ItemStack(item("cog_alignment_lever"));
        CogAlignmentLeverItem.setMode(stack, mode);
        hold(stack);
    }

    /**
     * Posts a main-hand use trigger and reports whether a handler cancelled it, which the tests
     * read as the lever consuming the click; the tick afterwards is what later client-side reads
     * depend on.
     */
    private boolean use() {
        boolean consumed = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, mc.options.keyUse,
                InteractionHand.MAIN_HAND)).isCanceled();
        tick(1);
        return consumed;
    }

    /**
     * Casts the block entity at pos on the given side, either the server level or the client copy,
     * to the access interface that exposes offsets, route side and the hidden flag.
     */
    private static KineticBlockEntityPhysicsAccess cog(Level side, BlockPos pos) {
        return (KineticBlockEntityPhysicsAccess) side.getBlockEntity(pos);
    }

    /**
     * True once the server player has earned the mod advancement with this path, which a
     * successful lever action grants.
     */
    private boolean done(String advancement) {
        return player.getAdvancements().isDone(BitsNTracks.asResource(advancement));
    }

    /** Offset mode picks the aimed cog; scroll nudges it along its axis, Shift+scroll turns to vertical. */
    @Test
    void offsetSelectsAndNudges() {
        lever(OFFSET);
        aim(c, Direction.UP);
        use();
        // Two notches at 1/16 block each give the 0.125 X offset checked on both sides.
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(2));
        tick(1);
        assertEquals(0.125f, cog(level, c).bnt$getAlignmentOffsetX());
        assertEquals(0.125f, cog(client, c).bnt$getAlignmentOffsetX());
        // Holding Shift during this scroll switches the offset axis instead of nudging; Shift is
        // released before the next scroll, so that scroll nudges the new vertical axis by one
        // notch, 0.0625.
        Screen.shiftDown = true;
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(-1));
        Screen.shiftDown = false;
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(1));
        tick(1);
        assertEquals(0.0625f, cog(client, c).bnt$getAlignmentOffsetY());
    }

    /** Rules: a click on nothing passes; a second click unmarks; the pick drops out of reach or off offset mode. */
    @Test
    void offsetSelectionRules() {
        lever(OFFSET);
        // Nothing is aimed yet, so the click must pass through uncancelled.
        assertFalse(use());
        aim(c, Direction.UP);
        use();
        // Clicking the already picked cog a second time clears the pick.
        use();
        assertNull(BntToolState.leverCog);
        use();
        // Moving the local player to z 20, far from the cog at z 2, and ticking drops the pick as
        // out of reach.
        local.setPos(0, 0, 20);
        tick(1);
        assertNull(BntToolState.leverCog);
        local.setPos(0, 0, 0);
        use();
        // Switching the held stack's mode away from OFFSET, with no new click, clears the pick on
        // the next tick.
        CogAlignmentLeverItem.setMode(local.getMainHandItem(), WIDTH);
        tick(1);
        assertNull(BntToolState.leverCog);
    }

    /** A route click on the top rim pins that side on both sides; a second click unpins it. */
    @Test
    void routePinsAndUnpinsTheAimedSide() {
        lever(ROUTE);
        aim(c, Direction.UP);
        use();
        // The route side is stored as the Direction ordinal, and -1 after the second click means
        // no side is pinned.
        assertEquals(Direction.UP.ordinal(), cog(level, c).bnt$getTrackRouteSide());
        assertEquals(Direction.UP.ordinal(), cog(client, c).bnt$getTrackRouteSide());
        assertTrue(done("route"));
        use();
        assertEquals(-1, cog(client, c).bnt$getTrackRouteSide());
    }

    /** A visibility click hides the aimed cog's model on both sides. */
    @Test
    void visibilityHidesTheModel() {
        lever(VISIBILITY);
        aim(c, Direction.UP);
        use();
        assertTrue(cog(level, c).bnt$isHiddenByLever());
        assertTrue(cog(client, c).bnt$isHiddenByLever());
        // level.sounds records played sounds in order, so its last entry is the cue for this
        // toggle.
        assertEquals(1.1f, level.sounds.get(level.sounds.size() - 1).pitch());
    }

    /** A physics click turns physics on for the aimed cog on both sides. */
    @Test
    void physicsClickTurnsPhysicsOn() {
        lever(PHYSICS);
        aim(c, Direction.UP);
        use();
        assertTrue(level.getBlockState(c).getValue(BntFlangedCogwheelBlock.PHYSICS));
        assertTrue(client.getBlockState(c).getValue(BntFlangedCogwheelBlock.PHYSICS));
        assertTrue(done("physics"));
    }

    /** A width click trims the aimed cog one step on both sides. */
    @Test
    void widthClickNarrows() {
        lever(WIDTH);
        aim(c, Direction.UP);
        use();
        // TRIM counts narrowing steps from the default width, so one click takes it from 0 to 1.
        assertEquals(1, level.getBlockState(c).getValue(BntCogwheelWidth.TRIM));
        assertEquals(1, client.getBlockState(c).getValue(BntCogwheelWidth.TRIM));
        assertTrue(done("width"));
    }

    /** A shaft click on the cog's east end hides that shaft only. */
    @Test
    void shaftClickHidesTheAimedEnd() {
        lever(SHAFT);
        // Aiming at the east face targets the shaft end on that side, and the west end is left
        // standing.
        aim(c, Direction.EAST);
        use();
        assertFalse(BntCogwheelShafts.has(client.getBlockState(c), Direction.EAST));
        assertTrue(BntCogwheelShafts.has(client.getBlockState(c), Direction.WEST));
        assertTrue(done("shaft"));
    }

    /** The first reset click only arms (with its cue); a second on the same cog resets it. */
    @Test
    void resetTakesTwoClicks() {
        lever(WIDTH);
        aim(c, Direction.UP);
        // The cog is trimmed first and then hidden on the server, so the reset has two changes to
        // undo.
        use();
        cog(level, c).bnt$setHiddenByLever(true);
        lever(RESET);
        // The first reset click only arms: resetArmed holds the cog, a 0.7-pitch cue plays on the
        // client sound manager, and the trim is still 1.
        use();
        assertEquals(c, BntToolState.resetArmed);
        var cues = mc.getSoundManager().played;
        assertEquals(0.7f, ((SimpleSoundInstance) cues.get(cues.size() - 1)).getPitch());
        assertEquals(1, level.getBlockState(c).getValue(BntCogwheelWidth.TRIM));
        // The second click on the armed cog clears both the trim and the hidden flag.
        use();
        assertEquals(0, client.getBlockState(c).getValue(BntCogwheelWidth.TRIM));
        assertFalse(cog(level, c).bnt$isHiddenByLever());
    }

    /** Rules: no cog, no click; Shift widens with wrap; a seam end stays; reset re-arms elsewhere, disarms off mode. */
    @Test
    void leverClickRules() {
        BlockPos stone = new BlockPos(0, 4, 2);
        // A plain stone block gives an aimed target that is not a flanged cogwheel.
        level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        aim(stone, Direction.UP);
        // Every mode must let a click on stone through, and the mode name labels any failing
        // assertion.
        for (BntLeverMode mode : BntLeverMode.values()) {
            lever(mode);
            assertFalse(use(), mode.name());
        }
        lever(WIDTH);
        aim(c, Direction.UP);
        // Shift turns the click into a widen; at trim 0 there is nothing to widen, so it wraps and
        // lands on 2.
        Screen.shiftDown = true;
        use();
        Screen.shiftDown = false;
        assertEquals(2, level.getBlockState(c).getValue(BntCogwheelWidth.TRIM));

        // A second cog to the west makes c's west end a seam, and the SHAFT click aimed there
        // leaves that shaft in place.
        BlockPos partner = c.relative(Direction.WEST);
        place("small_flanged_cogwheel", partner, Direction.WEST);
        lever(SHAFT);
        aim(c, Direction.WEST);
        use();
        assertTrue(BntCogwheelShafts.has(level.getBlockState(c), Direction.WEST));
        assertFalse(BntCogwheelShafts.has(level.getBlockState(c), Direction.EAST));

        lever(RESET);
        // This click arms c; aiming at the partner and clicking re-arms there instead of resetting
        // c, so c's east end stays as it was.
        use();
        aim(partner, Direction.UP);
        use();
        assertEquals(partner, BntToolState.resetArmed);
        assertFalse(BntCogwheelShafts.has(level.getBlockState(c), Direction.EAST));
        // Switching the mode off RESET disarms it on the next tick.
        CogAlignmentLeverItem.setMode(local.getMainHandItem(), OFFSET);
        tick(1);
        assertNull(BntToolState.resetArmed);
    }
}
