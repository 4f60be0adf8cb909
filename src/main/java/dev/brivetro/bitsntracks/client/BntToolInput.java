/*
 * Handles client input for the cog alignment lever and the suspension tuner held in the main hand,
 * and decides for each event whether to consume it or let it pass to Create. Mouse clicks arrive
 * through onInteraction and wheel motion through onScroll. The mod's step and mode keys are
 * drained once per tick by onClientTick through onKeys. All three paths end in step, cycleMode,
 * toggleScope or the per-tool use handlers. Selections are kept in BntToolState, and actions that
 * change blocks go to the server as payloads. Static press flags, reset at the start of every
 * client tick, make a held button act only once per press.
 */
package dev.brivetro.bitsntracks.client;

import com.kipti.bnb.content.kinetics.cogwheel_chain.shape.CogwheelChainInteractionHandler;
import com.simibubi.create.AllKeys;

import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.BntLeverMode;
import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;
import dev.brivetro.bitsntracks.content.SuspensionToolItem;
import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.brivetro.bitsntracks.interaction.BntAlignmentModePayload;
import dev.brivetro.bitsntracks.interaction.BntCogwheelInteraction;
import dev.brivetro.bitsntracks.interaction.BntLeverPayload;
import dev.brivetro.bitsntracks.interaction.BntToolMessages;
import dev.brivetro.bitsntracks.interaction.BntTuningModePayload;
import dev.brivetro.bitsntracks.physics.BntTuning;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/** Routes lever / tuner input by role: plain mouse picks / confirms, the mode hotkeys (and the scroll ratchet) adjust. */
@OnlyIn(Dist.CLIENT)
public final class BntToolInput {
    private BntToolInput() {}

    /**
     * Set once a click has acted during the current tick, so further triggers in the same tick
     * only get consumed; onClientTick clears it.
     */
    private static boolean attackHandled;
    private static boolean useHandled;
    /**
     * Key state sampled at the start of each tick; true means the press began in an earlier tick,
     * so any trigger now is a held repeat rather than a fresh click.
     */
    private static boolean attackWasDown;
    private static boolean useWasDown;
    /** Sub-notch wheel remainder, carried between notches. */
    private static double scrollCarry;

    /** Create's tool-menu key held: scroll and step keys then cycle the mode instead of stepping. */
    public static boolean menuKeyDown() {
        return AllKeys.TOOL_MENU.isPressed();
    }

    /**
     * Ctrl + attack toggles the whole-track scope; use picks or acts according to the mode, and falls
     * through to Create when nothing of ours is aimed or selected.
     */
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        // Off-hand triggers are ignored, since both tools are looked up only in the main hand.
        if (player == null || level == null || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        ItemStack stack = player.getMainHandItem();
        boolean lever = stack.getItem() instanceof CogAlignmentLeverItem;
        boolean tuner = stack.getItem() instanceof SuspensionToolItem;
        if (!lever && !tuner) {
            return;
        }
        // input we won't use must fall through to Create
        if (event.isAttack()) {
            if (!Screen.hasControlDown()) {
                return; // plain attack is left to Create
            }
            // Every Ctrl-attack trigger is cancelled, including held repeats, so Create never
            // receives it; the scope toggle itself runs only on the first trigger of a press.
            event.setCanceled(true);
            event.setSwingHand(false);
            if (!attackHandled && !attackWasDown) {
                attackHandled = true;
                toggleScope(stack, lever);
            }
            return;
        }
        if (!event.isUseItem()) {
            return;
        }
        // A click is fresh only if the use key was up at the last tick boundary and nothing has
        // acted on it this tick; repeats of a held button are still consumed but perform no
        // action.
        boolean fresh = !useHandled && !useWasDown;
        // A false result leaves the event uncancelled, so the click reaches Create unchanged.
        boolean consumed = lever ? useLever(level, stack, fresh) : useTuner(level, fresh);
        if (consumed) {
            event.setCanceled(true);
            event.setSwingHand(false);
            if (fresh) {
                useHandled = true;
            }
        }
    }

    /** Scroll steps the selected target, or cycles the mode while the menu key is held; otherwise it is left to Create. */
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        if (player == null || level == null || minecraft.screen != null) {
            return; // a gui's scroll belongs to the gui
        }
        ItemStack stack = player.getMainHandItem();
        boolean lever = stack.getItem() instanceof CogAlignmentLeverItem;
        boolean tuner = stack.getItem() instanceof SuspensionToolItem;
        if (!lever && !tuner) {
            return;
        }
        // The int cast truncates toward zero, so a total of -1.3 gives -1 step and carries -0.3;
        // fractional motion in either direction builds up until it makes a whole notch.
        scrollCarry += event.getScrollDeltaY();
        int steps = (int) scrollCarry;
        scrollCarry -= steps;
        boolean focused = menuKeyDown();
        if (!consumes(stack, lever, tuner, focused)) {
            scrollCarry = 0; // nothing of ours in play: the wheel's history must not ratchet silently later
            return; // Create's layer owns the rest
        }
        // The event is cancelled even when steps is 0, so sub-notch motion never leaks to Create
        // while the tool owns the wheel.
        event.setCanceled(true);
        if (steps != 0) {
            step(level, stack, lever, focused, steps);
        }
    }

    private static void onKeys(Minecraft minecraft) {
        // Press counts are drained before the guards, so presses made while a screen is open or
        // with no player are thrown away instead of firing later.
        int modes = BntToolKeys.presses(BntToolKeys.NEXT_MODE) - BntToolKeys.presses(BntToolKeys.PREVIOUS_MODE);
        int steps = BntToolKeys.presses(BntToolKeys.STEP_UP) - BntToolKeys.presses(BntToolKeys.STEP_DOWN);
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        if (player == null || level == null || minecraft.screen != null) {
            return; // a gui's keys belong to the gui
        }
        ItemStack stack = player.getMainHandItem(); // roles follow the main hand only, like every right-click here
        boolean lever = stack.getItem() instanceof CogAlignmentLeverItem;
        boolean tuner = stack.getItem() instanceof SuspensionToolItem;
        if (!lever && !tuner) {
            return;
        }
        if (modes != 0) {
            // The spin kick gets the full count, but the mode advances by one in the sign's
            // direction; two next-mode presses in one tick still move only one mode.
            BntToolSpin.kick(-modes);
            cycleMode(stack, lever, Integer.signum(modes));
        }
        boolean focused = menuKeyDown();
        if (steps != 0 && consumes(stack, lever, tuner, focused)) {
            step(level, stack, lever, focused, steps);
        }
    }

    /** Whether step input belongs to the tool: the menu key is held, or the current mode has a selected target. */
    private static boolean consumes(ItemStack stack, boolean lever, boolean tuner, boolean focused) {
        // The && terms bind tighter than ||, so each lever clause needs both its mode and its own
        // selection; the tuner needs only a selected cog.
        return focused
                || lever && CogAlignmentLeverItem.mode(stack) == BntLeverMode.OFFSET && BntToolState.leverCog != null
                || lever && CogAlignmentLeverItem.mode(stack) == BntLeverMode.TENSION && BntToolState.leverChain != null
                || tuner && BntToolState.tunerCog != null;
    }

    private static void step(ClientLevel level, ItemStack stack, boolean lever, boolean focused, int steps) {
        BntToolSpin.kick(steps);
        // Negative steps cycle forward and positive steps cycle back, and only the sign is used,
        // so a multi-notch scroll still changes the mode by one.
        if (focused) {
            cycleMode(stack, lever, steps < 0 ? 1 : -1); // menu key + step cycles the mode itself
        } else if (lever && CogAlignmentLeverItem.mode(stack) == BntLeverMode.OFFSET) {
            // With Shift held, OFFSET cycles the axis of the selected cog instead of moving it.
            if (Screen.hasShiftDown()) {
                BntToolState.cycleAxis(level, BntToolState.leverCog, steps < 0 ? 1 : -1);
                BntToolCues.navigate(BntToolCues.AXIS);
            } else {
                BntToolState.addOffsetSteps(steps);
            }
        } else if (lever) {
            // Only TENSION with a selected chain reaches here, since consumes admits no other
            // unfocused lever mode.
            BntToolState.addTensionSteps(steps);
        } else {
            BntToolState.addTuningSteps(steps);
        }
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Snapshots key state and clears the handled flags before anything else, so interaction
        // events during the coming tick are judged against this tick's start.
        attackWasDown = minecraft.options.keyAttack.isDown();
        useWasDown = minecraft.options.keyUse.isDown();
        attackHandled = false;
        useHandled = false;
        onKeys(minecraft);
        BntToolState.tick();
        BntToolOutlines.tick();
    }

    private static boolean useLever(ClientLevel level, ItemStack stack, boolean fresh) {
        // Resolved once and shared: several modes need an aimed own cogwheel, and SHAFT passes it
        // on even when it is null.
        BlockPos cog = aimedCog(level);
        BntLeverMode mode = CogAlignmentLeverItem.mode(stack);
        switch (mode) {
            case OFFSET -> {
                if (cog == null && BntToolState.leverCog == null) {
                    return false; // nothing aimed and none selected: fall through to Create
                }
                if (fresh) {
                    // click again to unmark, click another to move the target
                    BntToolState.selectLeverCog(cog != null && !cog.equals(BntToolState.leverCog) ? cog.immutable() : null);
                    BntToolCues.select(BntToolState.leverCog != null);
                }
                return true;
            }
            case TENSION -> {
                // click the selected chain or empty space to unmark, another chain to move the selection
                BlockPos chain = aimedChain(level, cog);
                if (chain == null && BntToolState.leverChain == null) {
                    return false; // no chain aimed and none selected: fall through to Create
                }
                if (fresh) {
                    BntToolState.selectLeverChain(chain != null && !chain.equals(BntToolState.leverChain) ? chain.immutable() : null);
                    BntToolCues.select(BntToolState.leverChain != null);
                }
                return true;
            }
            case ROUTE -> {
                if (cog == null) {
                    return false; // no cog aimed: fall through to Create
                }
                if (fresh) {
                    BntClientRouteClick.send(cog);
                }
                return true;
            }
            case VISIBILITY -> {
                // VISIBILITY sends its action for the aimed cog, always with the single-cog scope.
                return sendLever(cog, BntLeverPayload.VISIBILITY, fresh);
            }
            case WIDTH -> {
                if (cog == null) {
                    return false;
                }
                if (fresh) {
                    PacketDistributor.sendToServer(
                        new BntLeverPayload(cog, BntLeverPayload.WIDTH, 0, Screen.hasShiftDown() ? -1 : 1, CogAlignmentLeverItem.wholeTrack(stack)));
                }
                return true;
            }
            case SHAFT -> {
                // The shaft end is resolved by BntToolState from the aimed cog, and its Direction
                // ordinal travels in the payload's third field.
                Direction end = BntToolState.aimedShaft(level, cog);
                if (end == null) {
                    return false;
                }
                if (fresh) {
                    PacketDistributor.sendToServer(
                        new BntLeverPayload(cog, BntLeverPayload.SHAFT, end.ordinal(), 0, CogAlignmentLeverItem.wholeTrack(stack)));
                }
                return true;
            }
            case PHYSICS -> {
                // checked on the client before anything is sent
                BlockPos target = aimedBlock(level);
                if (target != null && BntCogwheelInteraction.canTogglePhysics(level, target)) {
                    return sendLever(target, BntLeverPayload.PHYSICS, fresh);
                }
                return false;
            }
            case RESET -> {
                if (cog == null) {
                    return false;
                }
                if (fresh) {
                    // armReset decides whether this click sends the reset or only arms it; when
                    // only arming, stale messages are cleared and the arm cue plays.
                    if (BntToolState.armReset(cog)) {
                        PacketDistributor.sendToServer(
                            new BntLeverPayload(cog, BntLeverPayload.RESET, 0, 0, CogAlignmentLeverItem.wholeTrack(stack)));
                    } else {
                        BntToolMessages.clear();
                        BntToolCues.arm();
                    }
                }
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    /**
     * Sends only on a fresh click and always with scope false; a null position returns false so
     * the click passes to Create.
     */
    private static boolean sendLever(@Nullable BlockPos pos, int action, boolean fresh) {
        if (pos == null) {
            return false; // fall through to Create
        }
        if (fresh) {
            PacketDistributor.sendToServer(new BntLeverPayload(pos, action, 0, 0, false));
        }
        return true; // held repeats are consumed too
    }

    private static boolean useTuner(ClientLevel level, boolean fresh) {
        BlockPos pos = aimedBlock(level);
        // Counts as a piece only when the aimed block entity carries suspension data.
        boolean piece = pos != null && BntSuspension.hasPiece(level.getBlockEntity(pos));
        if (!piece && BntToolState.tunerCog == null) {
            return false; // no suspension aimed and none selected: fall through to Create
        }
        if (fresh) {
            // click again to unmark, click another to move
            BntToolState.selectTunerCog(piece && !pos.equals(BntToolState.tunerCog) ? pos.immutable() : null);
            BntToolCues.select(BntToolState.tunerCog != null);
        }
        return true;
    }

    private static void cycleMode(ItemStack stack, boolean lever, int direction) {
        if (lever) {
            // The stack is updated on the client and the new mode ordinal and current scope are
            // mirrored to the server.
            BntLeverMode mode = CogAlignmentLeverItem.mode(stack).cycle(direction);
            CogAlignmentLeverItem.setMode(stack, mode);
            PacketDistributor.sendToServer(new BntAlignmentModePayload(mode.ordinal(), CogAlignmentLeverItem.wholeTrack(stack)));
        } else {
            BntTuning setting = SuspensionToolItem.setting(stack).cycle(direction);
            // The current scope is passed back unchanged, so cycling never flips whole-track.
            SuspensionToolItem.setMode(stack, setting, SuspensionToolItem.wholeTrack(stack));
            PacketDistributor.sendToServer(new BntTuningModePayload(setting.ordinal(), SuspensionToolItem.wholeTrack(stack)));
        }
        BntToolMessages.clear(); // stale actionbar reasons must not linger on a new mode
        BntToolCues.navigate(BntToolCues.MODE);
    }

    private static void toggleScope(ItemStack stack, boolean lever) {
        if (lever) {
            boolean wholeTrack = !CogAlignmentLeverItem.wholeTrack(stack);
            CogAlignmentLeverItem.setWholeTrack(stack, wholeTrack);
            PacketDistributor.sendToServer(new BntAlignmentModePayload(CogAlignmentLeverItem.mode(stack).ordinal(), wholeTrack));
        } else {
            boolean wholeTrack = !SuspensionToolItem.wholeTrack(stack);
            // The current setting is passed back unchanged, so only the scope flips.
            SuspensionToolItem.setMode(stack, SuspensionToolItem.setting(stack), wholeTrack);
            PacketDistributor.sendToServer(new BntTuningModePayload(SuspensionToolItem.setting(stack).ordinal(), wholeTrack));
        }
        BntToolMessages.clear(); // stale actionbar reasons must not linger on a new scope
        BntToolCues.navigate(BntToolCues.SCOPE);
    }

    /** The aimed block, taken from vanilla's crosshair hit result. */
    @Nullable
    static BlockPos aimedBlock(ClientLevel level) {
        HitResult hit = Minecraft.getInstance().hitResult;
        // The type check matters because a miss can also be a BlockHitResult, with type MISS.
        return hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK ? blockHit.getBlockPos() : null;
    }

    /** The aimed block if it is one of our cogwheels. */
    @Nullable
    static BlockPos aimedCog(ClientLevel level) {
        BlockPos pos = aimedBlock(level);
        return pos != null && BntCogwheels.isOwnCogwheel(level, pos) ? pos : null;
    }

    /**
     * The chain the Tension click hits: the selected controller when a belt click would retension it,
     * else the chain controller around the aimed cog.
     */
    @Nullable
    static BlockPos aimedChain(ClientLevel level, @Nullable BlockPos cog) {
        // While a belt click would retension, the chain selected by the chain handler wins, even
        // with no cog aimed.
        if (BntBeltClick.wouldRetension()) {
            return CogwheelChainInteractionHandler.getSelectedController();
        }
        return cog == null ? null : BntToolState.chainController(level, cog);
    }
}
