/*
 * Renders the tool panel GUI layer into a recording GuiGraphics and checks the joined text for
 * each lever state. It also checks the block outlines and the vanilla highlight cancelling that
 * the tools drive. The tests cover BntToolMessages, the status channel that puts a line in the
 * panel's footer and keeps it for a limited time. The setup clears client input that tests set
 * directly (hit result, hidden GUI, use key, Shift, Ctrl and the tool menu key) and ticks once, so
 * no test sees another's leftovers.
 */
package dev.brivetro.bitsntracks.client;

import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllKeys;

import dev.brivetro.bitsntracks.BitsNTracks;
import dev.brivetro.bitsntracks.HostTest;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.BntCogwheelShafts;
import dev.brivetro.bitsntracks.content.BntFlangedCogwheelBlock;
import dev.brivetro.bitsntracks.content.BntLeverMode;
import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;
import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.brivetro.bitsntracks.interaction.BntToolMessages;

import java.util.stream.Collectors;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolHudTest extends HostTest {
    private final BlockPos c = new BlockPos(0, 1, 2);
    private final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void resetClient() {
        mc.hitResult = null;
        mc.options.hideGui = false;
        mc.options.keyUse.setDown(false);
        Screen.shiftDown = Screen.controlDown = false;
        AllKeys.TOOL_MENU.setPressed(false);
        tick(1);
    }

    /**
     * Builds a lever with both its mode and its whole-track flag set on the stack before holding
     * it.
     */
    private void lever(BntLeverMode mode, boolean wholeTrack) {
        ItemStack stack = new ItemStack(item("cog_alignment_lever"));
        CogAlignmentLeverItem.setMode(stack, mode);
        CogAlignmentLeverItem.setWholeTrack(stack, wholeTrack);
        hold(stack);
    }

    /**
     * Looks up the registered tool_panel layer, renders it onto a 480 by 270 graphics, and joins
     * every drawn string with spaces so panel text can be matched as one sentence; an empty result
     * means the panel drew nothing.
     */
    private String hud() {
        GuiGraphics graphics = new GuiGraphics(480, 270);
        MOD.guiLayers.getLayers().get(BitsNTracks.asResource("tool_panel")).render(graphics, mc.getTimer());
        return graphics.strings.stream().map(GuiGraphics.DrawnString::text).collect(Collectors.joining(" "));
    }

    /**
     * Posts a use trigger without ticking, so state is read right after the handler runs.
     */
    private void use() {
        NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, mc.options.keyUse, InteractionHand.MAIN_HAND));
    }

    /**
     * Posts a block highlight event aimed at the top of pos and reports whether a handler
     * cancelled the vanilla outline.
     */
    private boolean highlightCancelled(BlockPos pos) {
        return NeoForge.EVENT_BUS.post(new RenderHighlightEvent.Block(
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false))).isCanceled();
    }

    /**
     * Asserts that the named outline slot exists and contains the block centre, then reads its
     * colour back as 0xRRGGBB. Each float channel is scaled to 0–255 and shifted into place, so
     * 1.0, 0.4 and 0.333 give 0xFF6655.
     */
    private static int outline(String slot, BlockPos pos) {
        Outliner.BoxOutline box = (Outliner.BoxOutline) Outliner.getInstance().getOutline(slot);
        assertTrue(box != null && box.getBox().intersects(new AABB(Vec3.atCenterOf(pos), Vec3.atCenterOf(pos))), slot);
        Vector4f rgb = new Vector4f();
        Outliner.getInstance().chaseAABB(slot, box.getBox()).loadColor(rgb);
        return Math.round(rgb.x * 255) << 16 | Math.round(rgb.y * 255) << 8 | Math.round(rgb.z * 255);
    }

    /** The panel shows width mode's reading and actions; the menu key brackets the mode and offers mode scrolling; route mode names the pinned side. */
    @Test
    void panelShowsModeReadingAndActions() {
        place("small_flanged_cogwheel", c, Direction.EAST);
        lever(BntLeverMode.WIDTH, false);
        aim(c, Direction.UP);
        String drawn = hud();
        // Without the menu key, the panel reads the mode title, the current width reading, and
        // then the click and Shift actions.
        assertTrue(drawn.startsWith("Width Width 14 px Narrow Shift Widen"), drawn);
        // Holding the menu key swaps the action list for the mode switcher, with the mode name in
        // angle brackets.
        AllKeys.TOOL_MENU.setPressed(true);
        drawn = hud();
        assertTrue(drawn.startsWith("< Width >") && drawn.contains("Change mode") && !drawn.contains("Narrow"), drawn);
        AllKeys.TOOL_MENU.setPressed(false);
        ((KineticBlockEntityPhysicsAccess) client.getBlockEntity(c)).bnt$setTrackRouteSide(Direction.UP.ordinal());
        lever(BntLeverMode.ROUTE, false);
        assertTrue(hud().startsWith("Routing Route Up"), hud());
    }

    /** Rules: no panel with the GUI hidden or no tool in hand; nothing aimed teaches the menu; the tuner wants physics. */
    @Test
    void panelRules() {
        place("small_flanged_cogwheel", c, Direction.EAST);
        aim(c, Direction.UP);
        // Without a tool held, the panel draws nothing even while a cog is aimed.
        assertTrue(hud().isEmpty());
        lever(BntLeverMode.WIDTH, false);
        mc.options.hideGui = true;
        assertTrue(hud().isEmpty());
        mc.options.hideGui = false;
        // With nothing aimed, the panel ends with a hint followed by the menu key's name.
        mc.hitResult = null;
        assertTrue(hud().endsWith("Look at a flanged cogwheel Left Alt Modes"), hud());
        // The suspension tool needs physics on the aimed cog, and this cog has none, so the panel
        // says so.
        hold(new ItemStack(item("suspension_tool")));
        aim(c, Direction.UP);
        assertTrue(hud().contains("Physics Off Turn on physics first"), hud());
    }

    /** A shaft hide held back by a mounted suspension sends a status line that replaces the actions. */
    @Test
    void heldShaftMessageShowsInTheFooter() {
        place("small_flanged_cogwheel", c, Direction.EAST);
        BntFlangedCogwheelBlock.setPhysics(level, c, true);
        // Mounting a suspension on this physics cog is what makes the hide click below get held
        // back.
        assertTrue(BntSuspension.mount(level, c, 1, 1));
        lever(BntLeverMode.SHAFT, true);
        aim(c, Direction.EAST);
        // Before the click, the panel still offers Hide.
        assertTrue(hud().contains("Hide"));
        use();
        assertTrue(BntCogwheelShafts.has(level.getBlockState(c), Direction.EAST));
        assertEquals("This shaft holds a suspension", BntToolMessages.current().getString());
        String drawn = hud();
        assertFalse(drawn.contains("Hide"), drawn);
        assertTrue(drawn.endsWith("This shaft holds a suspension This shaft holds a suspension"), drawn);
    }

    /** Rules: only a server player gets a line; clear drops it; it is gone after three seconds. */
    @Test
    void messageLifetime() throws InterruptedException {
        // A send to the local client player is dropped; only sends to the server player reach
        // current().
        BntToolMessages.send(local, Component.literal("nowhere"));
        assertNull(BntToolMessages.current());
        BntToolMessages.send(player, Component.literal("first"));
        assertEquals("first", BntToolMessages.current().getString());
        BntToolMessages.clear();
        assertNull(BntToolMessages.current());
        BntToolMessages.send(player, Component.literal("second"));
        // At two seconds the line is still current, and by three it has expired; the real sleeps
        // are needed because expiry goes by elapsed time with no ticks in between.
        Thread.sleep(2000);
        assertNotNull(BntToolMessages.current());
        Thread.sleep(1000);
        assertNull(BntToolMessages.current());
    }

    /** A held tool hides the vanilla highlight on own cogwheels only; visibility hovers the pair; an armed reset is red. */
    @Test
    void outlinesAndHighlight() {
        // Two cogs side by side form the pair that visibility hovers and reset arms together.
        BlockPos a = new BlockPos(-3, 1, 1), b = a.relative(Direction.EAST);
        place("small_flanged_cogwheel", a, Direction.EAST);
        place("small_flanged_cogwheel", b, Direction.EAST);
        // With no tool held, the highlight is left alone.
        assertFalse(highlightCancelled(a));
        lever(BntLeverMode.VISIBILITY, false);
        assertTrue(highlightCancelled(a));
        // The block above a holds no cogwheel, so its highlight is not cancelled even with the
        // tool held.
        assertFalse(highlightCancelled(a.relative(Direction.UP)));
        aim(a, Direction.UP);
        tick(1);
        // Hover outlines use numbered slots, one per cog of the pair, in a neutral grey.
        assertEquals(0xA4A9AE, outline("bnt_tool_hover_0", a));
        assertEquals(0xA4A9AE, outline("bnt_tool_hover_1", b));
        lever(BntLeverMode.RESET, false);
        use();
        tick(1);
        // Once reset is armed, the selection slots for both cogs turn red.
        assertEquals(0xFF6655, outline("bnt_tool_selected_0", a));
        assertEquals(0xFF6655, outline("bnt_tool_selected_1", b));
    }
}
