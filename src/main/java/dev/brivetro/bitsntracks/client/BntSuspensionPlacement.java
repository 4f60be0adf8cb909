/*
 * Mounts suspension pieces from the client. While a piece is in the main hand, onClientTick
 * outlines the aimed own cogwheel and marks the end the piece would go on, muted where the server
 * would take it and red where it would refuse. A fresh use-click on such a cog is consumed and
 * sent as a BntSuspensionPayload: the end is the shaft end under the crosshair, picked as the
 * lever's shaft mode picks it, and the facing is the half of the wheel, along the track, that the
 * crosshair is on. onClientTick also samples the use key at each tick start, so a held button
 * mounts only once.
 */
package dev.brivetro.bitsntracks.client;

import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.brivetro.bitsntracks.content.suspension.BntSuspensionPieceItem;
import dev.brivetro.bitsntracks.interaction.BntSuspensionPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@OnlyIn(Dist.CLIENT)
public final class BntSuspensionPlacement {
    /** Set once a click has mounted during this tick; onClientTick clears it. */
    private static boolean handled;
    /** The use key was already down at the start of this tick, so a trigger now is a held repeat. */
    private static boolean useWasDown;

    private BntSuspensionPlacement() {}

    /** A use-click with a piece on an own cogwheel is always consumed, and sent when fresh. */
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (!event.isUseItem() || event.getHand() != InteractionHand.MAIN_HAND || !holdsPiece(minecraft)) return;
        BlockPos cog = BntToolInput.aimedCog(level);
        Direction end = BntToolState.aimedShaft(level, cog);
        // Without an own cogwheel and an end on it, the click goes on to vanilla.
        if (end == null || !(minecraft.hitResult instanceof BlockHitResult hit)) return;
        event.setCanceled(true);
        if (handled || useWasDown) {
            event.setSwingHand(false);
            return;
        }
        handled = true;
        // e.g. on an X-axis cog, a hit south of the drawn centre makes the arm reach south.
        Vec3 local = hit.getLocation().subtract(BntToolVisuals.drawnCentre(level, cog));
        int facing = local.dot(BntSuspension.along(end.getAxis())) < 0 ? -1 : 1;
        PacketDistributor.sendToServer(new BntSuspensionPayload(cog, end.getAxisDirection().getStep(), facing));
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        useWasDown = minecraft.options.keyUse.isDown();
        handled = false;
        ClientLevel level = minecraft.level;
        if (!holdsPiece(minecraft)) return;
        BlockPos cog = BntToolInput.aimedCog(level);
        Direction end = BntToolState.aimedShaft(level, cog);
        if (end == null) return;
        // The same tests as BntSuspension.mount, except the seam, which aimedShaft never offers.
        BlockState state = level.getBlockState(cog);
        int colour = BntSuspension.supports(state) && !BntSuspension.needsPhysics(state)
                && !BntSuspension.hasPiece(level.getBlockEntity(cog)) ? BntToolVisuals.HOVER : BntToolVisuals.WARNING;
        BntToolVisuals.cog("bnt_piece_cog", level, cog, colour, BntToolVisuals.THIN);
        Vec3 face = BntToolVisuals.drawnCentre(level, cog).add(Vec3.atLowerCornerOf(end.getNormal()).scale(0.5));
        BntToolVisuals.box("bnt_piece_end", BntToolVisuals.marker(face, end.getAxis(), 0), colour, BntToolVisuals.BOLD);
    }

    private static boolean holdsPiece(Minecraft minecraft) {
        return minecraft.player != null && minecraft.level != null
                && minecraft.player.getMainHandItem().getItem() instanceof BntSuspensionPieceItem;
    }
}
