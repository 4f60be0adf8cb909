/*
 * Previews what the held cog alignment lever or suspension tool would act on. Each call to tick()
 * reads the main-hand item and dispatches to lever(), which branches on the lever mode, or to
 * tuner(). Both gather sets of cog positions (pairing partner, bogie cogs, whole chain, optionally
 * filtered by suspension piece or physics flag) and hand them to selected(), hover() or shafts().
 * Those draw boxes keyed by a role prefix plus a running index through BntToolVisuals, capped at
 * MAX_OUTLINES each. onHighlight separately suppresses the vanilla outline on own cogwheels. The
 * route preview caches its reachable-side set in static fields shared between calls.
 */
package dev.brivetro.bitsntracks.client;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.BntCogwheelPairing;
import dev.brivetro.bitsntracks.content.BntCogwheelShafts;
import dev.brivetro.bitsntracks.content.BntCogwheelWidth;
import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.BntLeverMode;
import dev.brivetro.bitsntracks.content.BntLeverZone;
import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;
import dev.brivetro.bitsntracks.content.SuspensionToolItem;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntBeltTension;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChainEngagement;
import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.brivetro.bitsntracks.content.suspension.BntSuspensionPieceItem;
import dev.brivetro.bitsntracks.interaction.BntCogwheelInteraction;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side outlines previewing what the held cog alignment lever or
 * suspension tool will act on.
 */
@OnlyIn(Dist.CLIENT)
public final class BntToolOutlines {

    /** Cap on the outlines drawn for one set. */
    private static final int MAX_OUTLINES = 64;

    /** Shaft outline dimensions. */
    private static final double SHAFT_STUB = 0.125;
    /**
     * Half-width of the shaft box on each axis perpendicular to its facing, so the stub is a
     * quarter block across before inflation.
     */
    private static final double SHAFT_RADIUS = 0.125;

    /** Ticks the cached reachable-route set stays valid. */
    private static final long REACHABLE_REFRESH = 10;

    /**
     * Cache for reachableRoutes: the position and pinned route side the result was computed for,
     * the game time it was computed at, and the result, which stays empty until first computed.
     */
    private static BlockPos reachablePos;
    private static int reachableRoute;
    private static long reachableTick;
    private static Set<Direction> reachable = Set.of();

    private BntToolOutlines() {}

    /**
     * Hides the vanilla block outline on own cogwheels while a tool or a
     * suspension piece is held.
     */
    public static void onHighlight(RenderHighlightEvent.Block event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        if (player == null || level == null) return;
        Item item = player.getMainHandItem().getItem();
        if (!(item instanceof CogAlignmentLeverItem)
            && !(item instanceof SuspensionToolItem)
            && !(item instanceof BntSuspensionPieceItem)) return;

        BlockHitResult hit = event.getTarget();
        // Only own cogwheels lose the vanilla outline, so other blocks still show it while the
        // tool is held.
        if (!BntCogwheels.isOwnCogwheel(level, hit.getBlockPos())) return;

        // Cancelling stops the vanilla box from being drawn over the tool's own cog outlines.
        event.setCanceled(true);
    }

    /** Draws the outlines for the held lever or suspension tool. */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        if (player == null || level == null) return;

        ItemStack stack = player.getMainHandItem();
        // Only the main hand is checked; any other item draws nothing here.
        if (stack.getItem() instanceof CogAlignmentLeverItem) {
            lever(level, CogAlignmentLeverItem.mode(stack), CogAlignmentLeverItem.wholeTrack(stack));
        } else if (stack.getItem() instanceof SuspensionToolItem) {
            tuner(level, SuspensionToolItem.wholeTrack(stack));
        }
    }

    /** Each mode draws the cogs its click acts on. */
    private static void lever(ClientLevel level, BntLeverMode mode, boolean wholeTrack) {
        // May be null when no cog is aimed, so each branch that uses it checks first.
        BlockPos aimed = BntToolInput.aimedCog(level);
        switch (mode) {
            case OFFSET -> {
                // The picked cog's moving set at full colour, the aimed cog's as a hover.
                BlockPos picked = BntToolState.leverCog;
                // Empty when nothing is picked; whole-track mode widens to every chain member
                // sharing the picked cog's physics flag, otherwise to partner and bogie cogs.
                Set<BlockPos> set = picked == null ? Set.<BlockPos>of()
                    : wholeTrack ? movedWith(level, picked) : withFollowers(level, picked);
                selected(level, set, BntToolVisuals.SELECTED);
                // The hover is skipped when the aimed cog is already in the picked set, so no cog
                // gets two outlines in different styles.
                if (aimed != null && !set.contains(aimed)) {
                    hover(level, wholeTrack ? movedWith(level, aimed) : withFollowers(level, aimed));
                }
            }
            case ROUTE -> { // the pair is outlined together
                if (aimed != null) {
                    hover(level, withPartner(level, aimed));
                    routeMarkers(level, aimed);
                }
            }
            case TENSION -> { // the chain is framed whole, not per cog
                BlockPos probed = BntToolState.leverChain;
                if (probed != null) {
                    BntChainOutline.showWhole(BntChainOutline.SELECTED_SLOT, probed, BntToolVisuals.SELECTED, BntToolVisuals.BOLD);
                }

                // Hovering a cog draws its whole chain, with a thinner line.
                BlockPos aiming = BntToolInput.aimedChain(level, aimed);
                // The hovered chain is only drawn when it differs from the probed one, which
                // already has the thicker line.
                if (aiming != null && !aiming.equals(probed)) {
                    BntChainOutline.showWhole(BntChainOutline.HOVER_SLOT, aiming, BntToolVisuals.HOVER, BntToolVisuals.THIN);
                }
            }
            case PHYSICS -> {
                BlockPos target = BntToolInput.aimedBlock(level);
                // Unlike the other modes this uses any aimed block, and hovers only when its
                // physics can be toggled.
                if (target != null && BntCogwheelInteraction.canTogglePhysics(level, target)) {
                    hover(level, withPartner(level, target));
                }
            }
            case RESET -> {
                // The armed reset target in red, the aimed set as a hover.
                BlockPos armed = BntToolState.resetArmed;
                // The red set exists only while resetArmedFor still holds for the armed cog; once
                // that lapses nothing is drawn in red. Whole-track reset uses the full chain, not
                // just members sharing a physics flag.
                Set<BlockPos> pending = armed != null && BntToolState.resetArmedFor(armed)
                    ? (wholeTrack ? trackWithPartners(level, armed) : withFollowers(level, armed))
                    : Set.of();
                selected(level, pending, BntToolVisuals.WARNING);
                if (aimed != null && !pending.contains(aimed)) {
                    hover(level, wholeTrack ? trackWithPartners(level, aimed) : withFollowers(level, aimed));
                }
            }
            case VISIBILITY -> {
                if (aimed != null) hover(level, withPartner(level, aimed));
            }
            case WIDTH -> {
                if (aimed != null) {
                    hover(level, wholeTrack ? trackWithPartners(level, aimed) : withPartner(level, aimed));
                }
            }
            case SHAFT -> {
                // The facing comes from the aimed cog, and grow is true when that cog lacks a
                // shaft on that face, so the click would add one; every other position is judged
                // against the same facing and direction.
                Direction facing = BntToolState.aimedShaft(level, aimed);
                if (facing != null) {
                    shafts(level, wholeTrack ? trackWithPartners(level, aimed) : Set.of(aimed),
                        facing, !BntCogwheelShafts.has(level.getBlockState(aimed), facing));
                }
            }
            default -> {}
        }
    }

    /**
     * Outlines the shaft stub at {@code end} on each position whose shaft the
     * click would add ({@code grow}) or remove.
     */
    private static void shafts(ClientLevel level, Set<BlockPos> set, Direction end, boolean grow) {
        int i = 0;
        for (BlockPos pos : set) {
            BlockState state = level.getBlockState(pos);
            // A position is skipped once the cap is reached, when its shaft on that end cannot be
            // hidden, or when it is already in the target state; for example with grow true a cog
            // that already has the shaft draws nothing. The index only advances on drawn boxes, so
            // keys stay contiguous.
            if (i >= MAX_OUTLINES || !BntCogwheelShafts.hideable(state, end)
                || BntCogwheelShafts.has(state, end) == grow) continue;
            // Red where a mounted suspension holds the shaft being removed.
            boolean blocked = !grow && BntSuspension.mountedOn(level, pos, end);
            // Removal is drawn red where a mounted suspension sits on that end; additions are
            // never red.
            BntToolVisuals.box("bnt_tool_shaft_" + i++, shaftBox(level, pos, state, end),
                blocked ? BntToolVisuals.WARNING : BntToolVisuals.HOVER, BntToolVisuals.THIN);
        }
    }

    /**
     * The flange offset is 0.375 minus the width-dependent shift in sixteenths; a shift of 2 gives
     * 0.375 − 0.125 = 0.25 from the drawn centre.
     */
    private static AABB shaftBox(ClientLevel level, BlockPos pos,
                                 BlockState state, Direction end) {
        // From the flange face, shifted by width and trim, out to the block edge.
        double flangeHalf = 0.375 - BntCogwheelWidth.flangeShift(
            BntCogwheelPairing.isWide(state), BntCogwheelWidth.trim(state)) / 16.0;
        Vec3 normalVec = Vec3.atLowerCornerOf(end.getNormal());
        Vec3 center = BntToolVisuals.drawnCentre(level, pos);
        Vec3 flange = center.add(normalVec.scale(flangeHalf));
        Vec3 tip = center.add(normalVec.scale(0.5));

        // Uniform radius across the two axes perpendicular to the facing.
        Vec3 size = new Vec3(1, 1, 1)
            .subtract(normalVec.multiply(normalVec))
            .scale(SHAFT_RADIUS);
        // The component-wise square of the unit normal zeroes the size on the facing axis: for
        // EAST the normal is (1,0,0) and the size (0, 0.125, 0.125), so the box spans flange to
        // tip in x and ±0.125 in y and z. AABB orders the corners itself, so negative facings such
        // as WEST also work. The final inflate adds 1/64 on every side.
        return new AABB(flange.subtract(size), tip.add(size))
            .inflate(1d / 64);
    }

    /** Tuner: the picked suspended cogs at full colour, the aimed ones as a hover. */
    private static void tuner(ClientLevel level, boolean wholeTrack) {
        // Same pattern as the lever's offset mode, but both sets keep only cogs carrying a
        // suspension piece.
        BlockPos picked = BntToolState.tunerCog;
        Set<BlockPos> set = picked == null ? Set.<BlockPos>of()
            : wholeTrack ? suspendedOnTrack(level, picked) : suspendedWith(level, picked);
        selected(level, set, BntToolVisuals.SELECTED);

        BlockPos aimed = BntToolInput.aimedBlock(level);
        // Hovering only reacts to blocks that carry a suspension piece.
        if (aimed != null && BntSuspension.hasPiece(level.getBlockEntity(aimed))
            && !set.contains(aimed)) {
            hover(level, wholeTrack ? suspendedOnTrack(level, aimed) : suspendedWith(level, aimed));
        }
    }

    /** The tool's picks, in the given colour with a thicker line. */
    private static void selected(ClientLevel level, Set<BlockPos> set, int rgb) {
        outline(level, set, "bnt_tool_selected_", rgb, BntToolVisuals.BOLD);
    }

    /** Thin muted outline ahead of the click. */
    private static void hover(ClientLevel level, Set<BlockPos> set) {
        outline(level, set, "bnt_tool_hover_", BntToolVisuals.HOVER, BntToolVisuals.THIN);
    }

    /**
     * Keys are the prefix plus a running index, so the picked and hovered sets never overwrite
     * each other. Drawing follows the set's iteration order and stops after MAX_OUTLINES entries.
     */
    private static void outline(ClientLevel level, Set<BlockPos> set, String key, int rgb, float width) {
        int i = 0;
        for (BlockPos pos : set) {
            if (i >= MAX_OUTLINES) return;
            BntToolVisuals.cog(key + i++, level, pos, rgb, width);
        }
    }

    /** The cog and its pairing partner, if any. */
    private static Set<BlockPos> withPartner(ClientLevel level, BlockPos pos) {
        // A mutable LinkedHashSet keeps the cog first, so it is drawn within the cap, and lets
        // callers add to or filter the result.
        Set<BlockPos> out = new LinkedHashSet<>();
        out.add(pos);
        BlockPos partner = BntCogwheelPairing.partnerPos(level, pos);
        if (partner != null) out.add(partner);
        return out;
    }

    /** The cog, its partner and the cogs on the same bogie. */
    private static Set<BlockPos> withFollowers(ClientLevel level, BlockPos pos) {
        Set<BlockPos> out = withPartner(level, pos);
        for (KineticBlockEntity node : BntSuspension.bogieCogs(level, pos)) {
            out.add(node.getBlockPos());
        }
        return out;
    }

    /** {@link #withFollowers}, narrowed to cogs carrying a suspension piece. */
    private static Set<BlockPos> suspendedWith(ClientLevel level, BlockPos pos) {
        Set<BlockPos> out = withFollowers(level, pos);
        out.removeIf(p -> !BntSuspension.hasPiece(level.getBlockEntity(p)));
        return out;
    }

    /** Every cog on the chain, with their partners and bogie cogs. */
    private static Set<BlockPos> trackWithPartners(ClientLevel level, BlockPos pos) {
        Set<BlockPos> out = new LinkedHashSet<>(BntBeltTension.chainPositions(level, pos));
        // Iterates a copy, since adding to the set being iterated would throw; partners and bogie
        // cogs found here are not expanded again.
        for (BlockPos p : Set.copyOf(out)) {
            BlockPos partner = BntCogwheelPairing.partnerPos(level, p);
            if (partner != null) out.add(partner);
            for (KineticBlockEntity node : BntSuspension.bogieCogs(level, p)) {
                out.add(node.getBlockPos());
            }
        }
        return out;
    }

    /** {@link #trackWithPartners}, narrowed to cogs carrying a suspension piece. */
    private static Set<BlockPos> suspendedOnTrack(ClientLevel level, BlockPos pos) {
        Set<BlockPos> out = trackWithPartners(level, pos);
        out.removeIf(p -> !BntSuspension.hasPiece(level.getBlockEntity(p)));
        return out;
    }

    /**
     * The track members sharing the cog's physics state; just the cog when
     * it has no physics access.
     */
    private static Set<BlockPos> movedWith(ClientLevel level, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof KineticBlockEntityPhysicsAccess access)) return Set.of(pos);
        boolean physics = access.bnt$isPhysicsEnabled();
        Set<BlockPos> out = trackWithPartners(level, pos);
        // Drops members without physics access and those whose flag differs from the picked cog's.
        out.removeIf(p -> !(level.getBlockEntity(p) instanceof KineticBlockEntityPhysicsAccess node)
            || node.bnt$isPhysicsEnabled() != physics);
        // Added after filtering, so the picked cog is in the result whatever the chain lookup
        // returned.
        out.add(pos); // the cog itself always stays
        return out;
    }

    // ── route preview ──────────────────────────────────────────────────

    /**
     * Marks the pinned route side, and the side under the cursor: muted when
     * that route is reachable, red when not.
     */
    private static void routeMarkers(ClientLevel level, BlockPos pos) {
        Direction.Axis shaft = BntToolState.blockAxis(level, pos);
        // Without a shaft axis or physics access there is no route to mark.
        if (shaft == null || !(level.getBlockEntity(pos) instanceof KineticBlockEntityPhysicsAccess access)) return;

        AABB shape = BntToolVisuals.shapeBox(level, pos);
        // Half the shape's extent along the shaft axis, e.g. 0.5 for a full-block shape.
        double halfDepth = (shape.max(shaft) - shape.min(shaft)) * 0.5;
        Vec3 center = BntToolVisuals.drawnCentre(level, pos);
        double reach = BntToolVisuals.markerReach(level.getBlockState(pos).getBlock());

        int pinned = access.bnt$getTrackRouteSide();
        // The stored value indexes Direction.values() (DOWN, UP, NORTH, SOUTH, WEST, EAST), so 2
        // is NORTH; negative or out-of-range values mean no side is pinned.
        Direction pinnedSide = pinned >= 0 && pinned < Direction.values().length
            ? Direction.values()[pinned] : null;
        if (pinnedSide != null) {
            BntToolVisuals.box("bnt_tool_route_pinned",
                BntToolVisuals.marker(at(center, pinnedSide, reach), shaft, halfDepth), BntToolVisuals.SELECTED, BntToolVisuals.BOLD);
        }

        HitResult hit = Minecraft.getInstance().hitResult;
        // The aim marker only follows the cursor while it is on this same block.
        if (!(hit instanceof BlockHitResult bhr) || !bhr.getBlockPos().equals(pos)) return;
        Vec3 off = bhr.getLocation().subtract(center);
        Direction exit = BntLeverZone.of(shaft, off.x, off.y, off.z, level.getBlockState(pos).getBlock());
        // Aiming at the pinned side clears the exit, so that side is not marked twice.
        if (exit == pinnedSide) exit = null;
        if (exit == null && pinnedSide == null) return; // nothing to mark

        // Muted where the side is reachable, red where it is not.
        boolean ok = exit == null
            || reachableRoutes(level, pos).contains(exit);
        BntToolVisuals.box("bnt_tool_route_aim",
            BntToolVisuals.marker(at(center, exit, reach), shaft, halfDepth), ok ? BntToolVisuals.HOVER : BntToolVisuals.WARNING, BntToolVisuals.THIN);
    }

    /** Cached per position and route, recomputed every {@link #REACHABLE_REFRESH} ticks. */
    private static Set<Direction> reachableRoutes(ClientLevel level, BlockPos pos) {
        long now = level.getGameTime();
        int route = level.getBlockEntity(pos) instanceof KineticBlockEntityPhysicsAccess a
            ? a.bnt$getTrackRouteSide() : -1;
        // Recomputed when the position or pinned route changes, after 10 ticks, or when game time
        // has gone backwards; computed at tick 100, the set is reused through tick 109 and rebuilt
        // at 110.
        if (!pos.equals(reachablePos) || route != reachableRoute
            || now - reachableTick >= REACHABLE_REFRESH || now < reachableTick) {
            // Stored immutable so a mutable position passed in cannot change the cached key later.
            reachablePos = pos.immutable();
            reachableRoute = route;
            reachableTick = now;
            reachable = BntChainEngagement.reachableRoutes(level, pos);
        }
        return reachable;
    }

    /**
     * A null side returns the centre unchanged; otherwise the point moves by the given distance
     * along the side's normal.
     */
    private static Vec3 at(Vec3 center, @Nullable Direction side, double radius) {
        return side == null ? center : center.add(Vec3.atLowerCornerOf(side.getNormal()).scale(radius));
    }
}
