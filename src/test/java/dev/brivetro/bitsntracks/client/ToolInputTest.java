/*
 * Checks how the client input handlers route clicks, scrolls, key presses and render frames to the
 * two tools, and when they must let input pass. Helpers post the same NeoForge events the game
 * fires. Results are read off the server level, the held stacks on both sides, the client sound
 * manager and BntToolSpin. Scroll input is carried as a fractional remainder, so the setup posts
 * an idle zero scroll after holding a lever to clear what an earlier test left. The spin tests
 * measure real time between frames and use sleeps to set the frame step.
 */
package dev.brivetro.bitsntracks.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.simibubi.create.AllKeys;
import com.simibubi.create.AllSoundEvents;

import dev.brivetro.bitsntracks.HostTest;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.BntLeverMode;
import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;
import dev.brivetro.bitsntracks.content.SuspensionToolItem;
import dev.brivetro.bitsntracks.interaction.BntToolMessages;
import dev.brivetro.bitsntracks.physics.BntTuning;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolInputTest extends HostTest {
    private final BlockPos c = new BlockPos(0, 1, 2);
    private final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void resetClient() {
        tick(1);
        hold(new ItemStack(item("cog_alignment_lever")));
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0)); // idle: drops the carried remainder
    }

    /**
     * Button 0 pairs with the attack key and any other button with use.
     */
    private InputEvent.InteractionKeyMappingTriggered click(int button, InteractionHand hand) {
        return NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(button,
                button == 0 ? mc.options.keyAttack : mc.options.keyUse, hand));
    }

    private InputEvent.InteractionKeyMappingTriggered use() {
        return click(1, InteractionHand.MAIN_HAND);
    }

    private InputEvent.MouseScrollingEvent scroll(double delta) {
        return NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta));
    }

    private void holdLever() {
        hold(new ItemStack(item("cog_alignment_lever")));
    }

    /** Summed over the axes, as the chosen offset axis carries over between tests. */
    private float offset() {
        var cog = (KineticBlockEntityPhysicsAccess) level.getBlockEntity(c);
        return cog.bnt$getAlignmentOffsetX() + cog.bnt$getAlignmentOffsetY() + cog.bnt$getAlignmentOffsetZ();
    }

    /**
     * Returns the last sound the client played, cast so its event and pitch can be read.
     */
    private SimpleSoundInstance lastCue() {
        var played = mc.getSoundManager().played;
        return (SimpleSoundInstance) played.get(played.size() - 1);
    }

    /**
     * Posts a pre-render frame event, which advances the tool spin by the real time since the
     * previous frame.
     */
    private static void frame() {
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre());
    }

    /** A lever use on a cog is cancelled without a swing and selects it; half notches add up to a step. */
    @Test
    void leverUseIsConsumedAndScrollIsCarried() {
        place("small_flanged_cogwheel", c, Direction.EAST);
        holdLever();
        aim(c, Direction.UP);
        var event = use();
        assertTrue(event.isCanceled());
        assertFalse(event.shouldSwingHand());
        assertEquals(c, BntToolState.leverCog);
        // Half a notch is cancelled but only stored as remainder, so the offset stays 0 until the
        // second half completes a 1/16 step.
        assertTrue(scroll(0.5).isCanceled());
        tick(1);
        assertEquals(0f, offset());
        scroll(0.5);
        tick(1);
        assertEquals(1 / 16f, offset());
    }

    /** Rules: other items, off hand, plain attack, held repeats, open screens and idle scrolls are left alone. */
    @Test
    void inputOutsideTheToolsRolePassesThrough() {
        place("small_flanged_cogwheel", c, Direction.EAST);
        aim(c, Direction.UP);
        assertFalse(use().isCanceled());
        holdLever();
        assertFalse(click(1, InteractionHand.OFF_HAND).isCanceled());
        assertFalse(click(0, InteractionHand.MAIN_HAND).isCanceled());
        // With the use key held down, a trigger counts as a repeat: it is still cancelled but
        // selects nothing.
        mc.options.keyUse.setDown(true);
        tick(1);
        assertTrue(use().isCanceled());
        assertNull(BntToolState.leverCog);
        mc.options.keyUse.setDown(false);
        tick(1);
        // With no cog picked, the scroll is idle and passes through.
        assertFalse(scroll(0.5).isCanceled());
        use();
        // An open screen lets the scroll through uncounted, so the later half notch alone leaves
        // the offset at 0.
        mc.screen = new Screen(Component.literal("")) {};
        assertFalse(scroll(1).isCanceled());
        mc.screen = null;
        scroll(0.5);
        tick(1);
        assertEquals(0f, offset());
    }

    /** Menu key + scroll moves one mode per event on both sides, clears the message, cues, and wraps. */
    @Test
    void menuScrollCyclesTheLeverMode() {
        holdLever();
        BntToolMessages.receive(Component.literal("stale"));
        AllKeys.TOOL_MENU.setPressed(true);
        // A single event moves one mode whatever its size, so -3 steps back only once, to ROUTE,
        // on both the client and server stacks.
        assertTrue(scroll(-3).isCanceled());
        assertEquals(BntLeverMode.ROUTE, CogAlignmentLeverItem.mode(local.getMainHandItem()));
        assertEquals(BntLeverMode.ROUTE, CogAlignmentLeverItem.mode(player.getMainHandItem()));
        assertNull(BntToolMessages.current());
        assertEquals(AllSoundEvents.SCROLL_VALUE.getMainEvent(), lastCue().getEvent());
        assertEquals(1f, lastCue().getPitch());
        // Two events forward from ROUTE reach RESET.
        scroll(1);
        scroll(1);
        assertEquals(BntLeverMode.RESET, CogAlignmentLeverItem.mode(player.getMainHandItem()));
    }

    /** Ctrl+attack flips the scope once per press on both sides, cancelling every trigger; also the tuner's. */
    @Test
    void ctrlAttackTogglesWholeTrack() {
        holdLever();
        // Ctrl turns an attack into the whole-track toggle.
        Screen.controlDown = true;
        var event = click(0, InteractionHand.MAIN_HAND);
        assertTrue(event.isCanceled());
        assertFalse(event.shouldSwingHand());
        assertTrue(CogAlignmentLeverItem.wholeTrack(local.getMainHandItem()));
        assertTrue(CogAlignmentLeverItem.wholeTrack(player.getMainHandItem()));
        assertEquals(0.85f, lastCue().getPitch());
        // Without a tick in between, the second trigger counts as the same press: it is cancelled
        // but does not flip the flag back.
        assertTrue(click(0, InteractionHand.MAIN_HAND).isCanceled());
        assertTrue(CogAlignmentLeverItem.wholeTrack(player.getMainHandItem()));
        tick(1);
        // The suspension tool answers to the same Ctrl+attack toggle.
        hold(new ItemStack(item("suspension_tool")));
        click(0, InteractionHand.MAIN_HAND);
        assertTrue(SuspensionToolItem.wholeTrack(player.getMainHandItem()));
    }

    /** Four keys registered; one mode per tick; presses drained under a screen; step keys nudge. */
    @Test
    void toolKeysCycleAndStep() {
        assertTrue(MOD.keyMappings.getMappings().containsAll(List.of(BntToolKeys.NEXT_MODE, BntToolKeys.PREVIOUS_MODE,
                BntToolKeys.STEP_UP, BntToolKeys.STEP_DOWN)));
        hold(new ItemStack(item("suspension_tool")));
        // Two NEXT_MODE clicks before one tick still move one mode in that tick, which leaves the
        // tuner on TRAVEL.
        BntToolKeys.NEXT_MODE.click();
        BntToolKeys.NEXT_MODE.click();
        tick(1);
        assertEquals(BntTuning.TRAVEL, SuspensionToolItem.setting(player.getMainHandItem()));
        // A press made while a screen is open is drained rather than kept, so closing the screen
        // and ticking leaves the setting unchanged.
        mc.screen = new Screen(Component.literal("")) {};
        BntToolKeys.PREVIOUS_MODE.click();
        tick(1);
        mc.screen = null;
        tick(1);
        assertEquals(BntTuning.TRAVEL, SuspensionToolItem.setting(player.getMainHandItem()));
        place("small_flanged_cogwheel", c, Direction.EAST);
        holdLever();
        aim(c, Direction.UP);
        use();
        // STEP_UP nudges the picked cog by one 1/16 step, the same as a full scroll notch.
        BntToolKeys.STEP_UP.click();
        tick(1);
        assertEquals(1 / 16f, offset());
    }

    /** Both tools get renderers; a kick caps the extra spin at 2160°/s, a frame step at 0.1 s. */
    @Test
    void toolsRenderAndSpinCapped() throws InterruptedException {
        var renderers = MOD.clientExtensions.getItemExtensions();
        assertTrue(renderers.containsKey(item("cog_alignment_lever")) && renderers.containsKey(item("suspension_tool")));
        holdLever();
        frame();
        AllKeys.TOOL_MENU.setPressed(true);
        // A large menu scroll kicks the spin. The 150 ms sleep exceeds the 0.1 s step cap, so the
        // frame advances exactly 0.1 s at 2320°/s, which is the capped 2160 extra plus the 160
        // base.
        scroll(10);
        Thread.sleep(150);
        float before = BntToolSpin.angle();
        frame();
        assertEquals((before + 2320f * 0.1f) % 360f, BntToolSpin.angle(), 0.05f);
    }

    /** The first frame with a tool in hand kicks the spin one step; later frames do not. */
    @Test
    void raisingAToolKicksTheSpinOnce() throws InterruptedException {
        // Starting with an empty hand makes the later frame the first one with a tool raised.
        hold(ItemStack.EMPTY);
        frame();
        holdLever();
        AllKeys.TOOL_MENU.setPressed(true);
        scroll(-10);
        Thread.sleep(150);
        frame();
        // Each 0.1 s frame keeps exp(-0.4) ≈ 0.670 of the speed above the 160°/s base. The -2160
        // scroll kick decays once and the raise adds 720, giving 160 + (-1448 + 720) ≈ -568°/s.
        // The loop then checks that the angle advances speed × 0.1 per frame while the speed
        // decays toward 160.
        float decay = (float) Math.exp(-4f * 0.1f);
        float speed = 160f + (-2160f * decay + 720f);
        for (int i = 0; i < 2; i++) {
            float before = BntToolSpin.angle();
            Thread.sleep(150);
            frame();
            assertEquals((before + speed * 0.1f) % 360f, BntToolSpin.angle(), 0.05f);
            speed = 160f + (speed - 160f) * decay;
        }
    }
}
