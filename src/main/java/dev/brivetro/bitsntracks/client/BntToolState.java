/*
 * Keeps the client's selections for the cog alignment lever and the suspension tuner, along with
 * signed step counts that the add*Steps methods gather between ticks. Each client tick, tick drops
 * any selection that the held item, lever mode, block contents or reach no longer support. It then
 * sends the owed offset and tuning steps as one payload each, and the tension steps as at most
 * four payloads. Selecting a new target zeroes that target's owed count, so steps never reach a
 * position they were not gathered for. The offset axis is remembered as a row into the axes array,
 * and axisRow and cycleAxis skip any row that axisAllowed refuses.
 */
package dev.brivetro.bitsntracks.client;

import dev.brivetro.bitsntracks.content.BntCogwheelShafts;
import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.BntLeverMode;
import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;
import dev.brivetro.bitsntracks.content.SuspensionToolItem;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntBeltTension;
import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.brivetro.bitsntracks.interaction.BntBeltTensionPayload;
import dev.brivetro.bitsntracks.interaction.BntLeverPayload;
import dev.brivetro.bitsntracks.interaction.BntReach;
import dev.brivetro.bitsntracks.interaction.BntToolMessages;
import dev.brivetro.bitsntracks.interaction.BntTuningPayload;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * <b>Where the tools stand, on the client.</b> The lever and the tuner each hold one selection.
 * Steps owed to the server are gathered here and sent from {@link #tick}; {@link #flushLever}
 * spreads the tension steps over ticks.
 */
@OnlyIn(Dist.CLIENT)
public final class BntToolState {
    /** How long an armed reset waits for its confirmation on the same cogwheel. */
    private static final long RESET_WINDOW_MILLIS = 3000;
    /** At most this many tension payloads are sent per tick. */
    private static final int TENSION_STEPS_PER_TICK = 4;

    /// The lever's chosen cogwheel and chain, and the tuner's chosen piece.
    @Nullable
    static BlockPos leverCog;
    @Nullable
    static BlockPos leverChain;
    @Nullable
    static BlockPos tunerCog;

    /** The first of a pending reset, and when it was cast. */
    @Nullable
    static BlockPos resetArmed;
    /**
     * Compared with Util.getMillis(), so it is a millisecond clock reading, not a tick count.
     */
    private static long resetArmedAt;

    /// --- the offset axis: an index into {@link #axes}, so a sideways block needs no special case.

    private static int axisRow;
    /** Offset steps owed to the server. */
    private static int pendingOffset;

    /// --- chain tension: a signed number of pulls/releases owed for the selected chain.

    private static int pendingTension;
    /** Tuning steps owed for the selected piece. */
    private static int pendingTuning;

    /** The level the tools last ran in; a change clears every selection. */
    @Nullable
    private static ClientLevel lastLevel;

    private BntToolState() {
    }

    /** The tuner's selected cogwheel, or {@code null}. */
    @Nullable
    public static BlockPos tunerTarget() {
        return tunerCog;
    }

    /// --- axes --------------------------------------------------------------------------------- ///

    /** A cogwheel's cycle of offset axes: its own axis first, then vertical, then across. */
    static Direction.Axis[] axes(Direction.Axis blockAxis) {
        // Every array holds each axis exactly once, so any row 0 to 2 is valid for any block axis,
        // though a row's meaning shifts: X gives [X, Y, Z], Z gives [Z, Y, X], Y gives [Y, X, Z].
        return blockAxis == Direction.Axis.Y
            ? new Direction.Axis[] { Direction.Axis.Y, Direction.Axis.X, Direction.Axis.Z }
            : new Direction.Axis[] { blockAxis, Direction.Axis.Y, blockAxis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X };
    }

    /**
     * A path's axis as a translation key. A wheel on the Y axis has no single "across", so its two
     * sideways axes are named by compass direction.
     */
    static String axisKey(Direction.Axis blockAxis, Direction.Axis axis) {
        // For a Y-axis wheel: Y is "along", X is "east_west" and Z is "north_south"; for an X-axis
        // wheel: X is along, Y is vertical and Z is across.
        if (axis == blockAxis) {
            return "bits_n_tracks.tool_panel.axis.along";
        } else if (blockAxis == Direction.Axis.Y) {
            return axis == Direction.Axis.X ? "bits_n_tracks.tool_panel.axis.east_west" : "bits_n_tracks.tool_panel.axis.north_south";
        }
        return axis == Direction.Axis.Y ? "bits_n_tracks.tool_panel.axis.vertical" : "bits_n_tracks.tool_panel.axis.across";
    }

    /** A bogie may not be offset along its own axis, so that axis is never offered for one. */
    static boolean axisAllowed(ClientLevel level, BlockPos pos, Direction.Axis blockAxis, Direction.Axis axis) {
        // Only the block's own axis can ever be refused, and only when its block entity counts as
        // a bogie.
        return axis != blockAxis || !BntSuspension.isBogie(level.getBlockEntity(pos));
    }

    @Nullable
    static Direction.Axis blockAxis(ClientLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Null for blocks without an AXIS property; every caller treats null as "no offset axis"
        // and does nothing.
        return state.hasProperty(BlockStateProperties.AXIS) ? state.getValue(BlockStateProperties.AXIS) : null;
    }

    /**
     * The shaft end worth marking for a cogwheel: the only one when it has at most one; otherwise,
     * when the crosshair is on this block, the end on the hit face's side of the drawn centre, and
     * {@code null} when it is not.
     */
    @Nullable
    static Direction aimedShaft(ClientLevel level, @Nullable BlockPos pos) {
        if (pos == null) {
            return null;
        }
        List<Direction> ends = BntCogwheelShafts.outerEnds(level.getBlockState(pos));
        // With no ends the result is null; with one end, that end is returned whatever the
        // crosshair is on.
        if (ends.size() < 2) {
            return ends.isEmpty() ? null : ends.get(0);
        }
        if (Minecraft.getInstance().hitResult instanceof BlockHitResult hit && hit.getBlockPos().equals(pos)) {
            // The first end's axis is taken as the shaft axis for the face and side tests below.
            var axis = ends.get(0).getAxis();
            // Hitting an end face directly names that end.
            if (hit.getDirection().getAxis() == axis) {
                return hit.getDirection();
            }
            // Measured from the drawn centre, so model translation is included; e.g. with the
            // shaft on X and local x = -0.2, the result is WEST.
            var local = hit.getLocation().subtract(BntToolVisuals.drawnCentre(level, pos));
            return Direction.fromAxisAndDirection(axis,
                local.get(axis) < 0 ? Direction.AxisDirection.NEGATIVE : Direction.AxisDirection.POSITIVE);
        }
        return null;
    }

    /** The remembered row, stepped forward past any that is not offered. */
    static int axisRow(ClientLevel level, BlockPos pos) {
        var blockAxis = blockAxis(level, pos);
        if (blockAxis == null) {
            return 0;
        }
        var axes = axes(blockAxis);
        for (int i = 0; i < axes.length; i++) {
            // Scans forward from the remembered row with wrap-around, e.g. a bogie on X with row 0
            // refused returns row 1 (Y); the field itself is left unchanged.
            int row = Math.floorMod(axisRow + i, axes.length);
            if (axisAllowed(level, pos, blockAxis, axes[row])) {
                return row;
            }
        }
        // This row may itself be refused; callers get it anyway.
        return axisRow; // nothing on offer
    }

    static void cycleAxis(ClientLevel level, BlockPos pos, int direction) {
        var blockAxis = blockAxis(level, pos);
        if (blockAxis == null) {
            return;
        }
        var axes = axes(blockAxis);
        int row = axisRow(level, pos); // steps off the remembered row if it is no longer on offer
        for (int i = 1; i <= axes.length; i++) {
            // floorMod keeps a negative direction in range, e.g. row 0 and direction -1 gives row
            // 2; i reaches axes.length, so the current row is kept when it is the only one
            // offered.
            int next = Math.floorMod(row + i * direction, axes.length);
            if (axisAllowed(level, pos, blockAxis, axes[next])) {
                axisRow = next;
                return;
            }
        }
    }

    /// --- selection ---------------------------------------------------------------------------- ///

    /** Selecting clears what is owed for the previous selection. */
    static void selectLeverCog(@Nullable BlockPos pos) {
        // axisRow is not reset, so the chosen axis carries over to the next cogwheel.
        leverCog = pos;
        pendingOffset = 0;
    }

    static void selectLeverChain(@Nullable BlockPos pos) {
        leverChain = pos;
        pendingTension = 0;
    }

    static void selectTunerCog(@Nullable BlockPos pos) {
        tunerCog = pos;
        pendingTuning = 0;
    }

    /**
     * Arms a reset, or confirms one armed on the same position within {@link #RESET_WINDOW_MILLIS}.
     *
     * @return {@code true} when this call is the confirmation
     */
    static boolean armReset(BlockPos pos) {
        long now = Util.getMillis();
        // Nothing armed makes equals false. A confirmation disarms, so a third press arms again;
        // armed at 1000 ms, a press at 3999 confirms and one at 4000 re-arms.
        if (pos.equals(resetArmed) && now - resetArmedAt < RESET_WINDOW_MILLIS) {
            resetArmed = null;
            return true;
        }
        // immutable() so a mutable position passed in cannot change the armed one later.
        resetArmed = pos.immutable();
        resetArmedAt = now;
        return false;
    }

    /** Whether the next reset on this cogwheel is the confirmation. */
    static boolean resetArmedFor(BlockPos pos) {
        return pos.equals(resetArmed) && Util.getMillis() - resetArmedAt < RESET_WINDOW_MILLIS;
    }

    /// --- gather, then send -------------------------------------------------------------------- ///

    static void addOffsetSteps(int steps) {
        // Steps add up signed, so opposite steps cancel before anything is sent.
        pendingOffset += steps;
    }

    static void addTensionSteps(int steps) {
        pendingTension += steps;
    }

    static void addTuningSteps(int steps) {
        pendingTuning += steps;
    }

    /// --- session lifetime --------------------------------------------------------------------- ///

    /**
     * Drops selections that no longer fit the held tool, sends what is owed, and clears everything
     * when the player or level is gone or the level changed.
     */
    public static void tick() {
        var minecraft = Minecraft.getInstance();
        var player = minecraft.player;
        var level = minecraft.level;
        // Also true on the first tick with a level, when lastLevel is still null; that tick only
        // records the level and sends nothing.
        if (player == null || level == null || level != lastLevel) {
            lastLevel = level;
            clearLever();
            selectTunerCog(null);
            BntToolMessages.clear();
            return;
        }
        var stack = player.getMainHandItem();
        // Only the main hand counts; the off hand never keeps a lever or tuner selection alive.
        if (stack.getItem()instanceof CogAlignmentLeverItem) {
            var mode = CogAlignmentLeverItem.mode(stack);
            // The cog survives only in OFFSET mode while it is still one of ours and in reach.
            if (mode != BntLeverMode.OFFSET || !validCog(level, player, leverCog)) {
                selectLeverCog(null);
            }
            // Parsed as mode != TENSION || (leverChain != null && ...), so outside TENSION mode
            // the chain is always dropped, and in TENSION mode it is dropped only when it is set
            // and no longer our chain or out of track reach.
            if (mode != BntLeverMode.TENSION || leverChain != null
                    && (!BntCogwheels.isOwnChain(level, leverChain) || !BntReach.track(level, player, leverChain))) {
                selectLeverChain(null);
            }
            if (mode != BntLeverMode.RESET) {
                resetArmed = null;
            }
            // Runs after pruning, because selectLeverChain and selectLeverCog zero what was owed
            // to a dropped selection.
            flushLever(stack);
        } else {
            clearLever();
        }
        if (stack.getItem()instanceof SuspensionToolItem) {
            // The block has to still carry a suspension piece and still be within reach.
            if (tunerCog != null && (!BntSuspension.hasPiece(level.getBlockEntity(tunerCog))
                    || !BntReach.block(level, player, tunerCog))) {
                selectTunerCog(null);
            }
            if (tunerCog != null && pendingTuning != 0) {
                // The setting and whole-track flag are read from the stack at send time, not when
                // the steps were gathered.
                PacketDistributor.sendToServer(new BntTuningPayload(tunerCog,
                    SuspensionToolItem.setting(stack).ordinal(), pendingTuning,
                    SuspensionToolItem.wholeTrack(stack)));
                pendingTuning = 0;
            }
        } else {
            selectTunerCog(null);
        }
    }

    /**
     * Sends the owed offset in one payload and the owed tension spread over ticks, at most
     * {@link #TENSION_STEPS_PER_TICK} a tick, then forgets what was sent.
     */
    private static void flushLever(ItemStack stack) {
        var level = Minecraft.getInstance().level;
        // The level is fetched again here rather than passed in, so a null level skips the offset
        // send.
        if (leverCog != null && pendingOffset != 0 && level != null) {
            var blockAxis = blockAxis(level, leverCog);
            // When the block has lost its axis, the owed offset is dropped rather than kept for
            // later.
            if (blockAxis != null) {
                // The axis is resolved when sending, through axisRow, so a row refused since it
                // was chosen is skipped.
                var axis = axes(blockAxis)[axisRow(level, leverCog)];
                PacketDistributor.sendToServer(new BntLeverPayload(leverCog, BntLeverPayload.OFFSET,
                    axis.ordinal(), pendingOffset, CogAlignmentLeverItem.wholeTrack(stack)));
            }
            pendingOffset = 0;
        }
        if (leverChain != null && pendingTension != 0) {
            var sign = Integer.signum(pendingTension);
            // Each payload carries one step's direction only, e.g. -10 owed sends four release
            // payloads, leaving -6, then -2, then 0 on later ticks.
            int sent = Math.min(Math.abs(pendingTension), TENSION_STEPS_PER_TICK);
            for (int i = 0; i < sent; i++) {
                PacketDistributor.sendToServer(new BntBeltTensionPayload(leverChain, sign > 0));
            }
            // Whatever remains is lost if the chain is deselected before it drains.
            pendingTension -= sign * sent;
        }
    }

    private static void clearLever() {
        selectLeverCog(null);
        selectLeverChain(null);
        resetArmed = null;
    }

    private static boolean validCog(ClientLevel level, LocalPlayer player, @Nullable BlockPos pos) {
        // A null position is never valid.
        return pos != null && BntCogwheels.isOwnCogwheel(level, pos) && BntReach.block(level, player, pos);
    }

    /** The chain's controller for whatever of it was picked, or {@code null} when it is not one of ours. */
    @Nullable
    static BlockPos chainController(ClientLevel level, BlockPos pos) {
        // Ownership is checked on the resolved controller, not on the piece that was picked.
        var controller = BntBeltTension.controllerPos(level, pos);
        return BntCogwheels.isOwnChain(level, controller) ? controller : null;
    }
}
