/*
 * The lever's actions that do not go through CogAlignmentLeverItem: the physics toggle, which
 * BntLeverHandler sends here before its own-cogwheel check, the route pin and the mode mirror,
 * which arrive as their own payloads. canTogglePhysics is the test both sides share. Route clicks
 * are checked as BntLeverHandler checks its packets; the pinned side is stored as the
 * Direction.values() index that BntToolOutlines marks, on the cog and its wide partner.
 */
package dev.brivetro.bitsntracks.interaction;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.BntCogwheelPairing;
import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.BntFlangedCogwheelBlock;
import dev.brivetro.bitsntracks.content.BntLeverMode;
import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChainEngagement;
import dev.brivetro.bitsntracks.index.BitsNTracksAdvancements;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Server handlers for the lever's physics, route and mode, and the physics test the client shares. */
public final class BntCogwheelInteraction {
    private BntCogwheelInteraction() {}

    /** Whether the lever can switch physics on this block: only flanged cogwheels carry the flag. */
    public static boolean canTogglePhysics(Level level, BlockPos pos) {
        return BntCogwheels.isOwnCogwheel(level, pos);
    }

    /** Flips physics on the cog and its wide partner together. */
    public static void togglePhysics(Level level, Player player, BlockPos pos) {
        // No cogwheel check ran before this action, so the target is checked here.
        if (!canTogglePhysics(level, pos)) return;
        boolean enabled = !BntFlangedCogwheelBlock.physics(level.getBlockState(pos));
        BlockPos partner = BntCogwheelPairing.partnerPos(level, pos);
        BntFlangedCogwheelBlock.setPhysics(level, pos, enabled);
        if (partner != null) BntFlangedCogwheelBlock.setPhysics(level, partner, enabled);
        BntToolSounds.physics(level, pos, enabled);
        if (enabled) BitsNTracksAdvancements.PHYSICS.award(player);
    }

    /**
     * Pins the side the client found under the cursor, when the track can wrap it; the pinned side
     * again, or the hub (-1), unpins it and leaves routing automatic.
     */
    public static void routeFromClient(Player player, BntRouteSidePayload payload) {
        if (player == null) return;
        Level level = player.level(); BlockPos pos = payload.pos();
        if (level.isClientSide || !level.isLoaded(pos) || !player.getMainHandItem().is(BitsNTracksItems.COG_ALIGNMENT_LEVER.get())) return;
        if (!BntReach.block(level, player, pos) || !BntCogwheels.isOwnCogwheel(level, pos)
                || !(level.getBlockEntity(pos) instanceof KineticBlockEntityPhysicsAccess aimed)) return;
        int pinned = aimed.bnt$getTrackRouteSide();
        // Any value outside Direction.values() counts as no side, as the readers treat it.
        int side = payload.side() >= 0 && payload.side() < Direction.values().length && payload.side() != pinned ? payload.side() : -1;
        boolean wrap = side >= 0;
        if (!wrap && (pinned < 0 || pinned >= Direction.values().length)) return; // nothing to unpin
        if (wrap && !BntChainEngagement.reachableRoutes(level, pos).contains(Direction.values()[side])) {
            BntToolSounds.refuse(player);
            return;
        }
        BlockPos partner = BntCogwheelPairing.partnerPos(level, pos);
        CogAlignmentLeverItem.edit(level, partner == null ? List.of(pos) : List.of(pos, partner), (be, access) -> {
            access.bnt$setTrackRouteSide(side);
            return true;
        });
        BntToolSounds.toggle(level, pos, wrap);
        if (wrap) BitsNTracksAdvancements.ROUTE.award(player);
    }

    /** Mirrors the client's mode and scope onto the held lever; byIndex wraps any mode int into range. */
    public static void alignmentModeFromClient(Player player, BntAlignmentModePayload payload) {
        if (player == null) return;
        ItemStack stack = player.getMainHandItem();
        if (!stack.is(BitsNTracksItems.COG_ALIGNMENT_LEVER.get())) return;
        CogAlignmentLeverItem.setMode(stack, BntLeverMode.byIndex(payload.mode()));
        CogAlignmentLeverItem.setWholeTrack(stack, payload.wholeTrack());
    }
}
