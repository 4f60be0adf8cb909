/*
 * Client half of the lever's ROUTE click. It finds the side of the aimed cogwheel under the
 * crosshair the way BntToolOutlines places its aim marker, measured from the drawn centre through
 * BntLeverZone, and sends it in a BntRouteSidePayload; the server decides whether that pins or
 * clears the route.
 */
package dev.brivetro.bitsntracks.client;

import dev.brivetro.bitsntracks.content.BntLeverZone;
import dev.brivetro.bitsntracks.interaction.BntRouteSidePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

/** Sends the route side the lever was clicked on. */
@OnlyIn(Dist.CLIENT)
public final class BntClientRouteClick {
    private BntClientRouteClick() {}

    /** Sends the side of {@code cog} under the crosshair, or -1 when it is on the hub. */
    public static void send(BlockPos cog) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        Direction.Axis shaft = BntToolState.blockAxis(level, cog);
        Direction side = null;
        if (shaft != null && minecraft.hitResult instanceof BlockHitResult hit && hit.getBlockPos().equals(cog)) {
            Vec3 off = hit.getLocation().subtract(BntToolVisuals.drawnCentre(level, cog));
            side = BntLeverZone.of(shaft, off.x, off.y, off.z, level.getBlockState(cog).getBlock());
        }
        PacketDistributor.sendToServer(new BntRouteSidePayload(cog, side == null ? -1 : side.ordinal()));
    }
}
