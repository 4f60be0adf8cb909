/*
 * Draws a travel gauge beside the suspension piece the tuner has selected. onClientTick picks the
 * selected cog and how far its hub may rise once per tick; onRenderFrame reads the cog's drop at
 * the frame's partial tick and chases two outline boxes: a thin frame spanning the hub's travel
 * window, from the grid centre, where it hangs free, up to upTravel above it, and a bold needle at
 * the hub's current height within it. The gauge stands just outside the end the piece is on.
 */
package dev.brivetro.bitsntracks.client;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.brivetro.bitsntracks.physics.BntPhysicsEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

import org.jetbrains.annotations.Nullable;

@OnlyIn(Dist.CLIENT)
public final class BntTunerGauge {
    /** How far outside the block face the gauge stands, and its half-width. */
    private static final double GAP = 0.125;
    private static final double HALF = 1 / 32d;

    /** The gauged cog, or null when nothing is selected or it has no piece. */
    @Nullable
    private static KineticBlockEntity target;
    /** How far above the grid centre the target's hub may rise. */
    private static double up;
    /** Where the gauge stands at the grid centre's height. */
    private static Vec3 base;

    private BntTunerGauge() {}

    public static void onClientTick(ClientTickEvent.Post event) {
        var level = Minecraft.getInstance().level;
        BlockPos pos = BntToolState.tunerTarget();
        target = null;
        if (level == null || pos == null || !(level.getBlockEntity(pos) instanceof KineticBlockEntity be)) return;
        BntSuspension.Arm arm = BntSuspension.arm(be);
        if (arm == null) return;
        target = be;
        up = arm.upTravel(BntSuspension.travel(be));
        int side = ((KineticBlockEntityPhysicsAccess) be).bnt$getSuspensionSide();
        base = Vec3.atCenterOf(pos).add(BntSuspension.across(BntSuspension.axis(be.getBlockState()))
                .scale(Math.signum(side) * (0.5 + GAP)));
    }

    public static void onRenderFrame(RenderFrameEvent.Pre event) {
        KineticBlockEntity be = target;
        if (be == null || be.isRemoved()) return;
        // The drop is positive downward, so the hub sits at base.y - drop, kept inside the window.
        double drop = Math.max(-up, Math.min(0, BntPhysicsEvents.getRawRenderExtension(be, BntClientCompat.getPartialTick())));
        BntToolVisuals.box("bnt_tuner_gauge", new AABB(base.x - HALF, base.y, base.z - HALF,
                base.x + HALF, base.y + up, base.z + HALF), BntToolVisuals.HOVER, BntToolVisuals.THIN);
        BntToolVisuals.box("bnt_tuner_needle", new AABB(base.x - 2 * HALF, base.y - drop - HALF / 2, base.z - 2 * HALF,
                base.x + 2 * HALF, base.y - drop + HALF / 2, base.z + 2 * HALF), BntToolVisuals.SELECTED, BntToolVisuals.BOLD);
    }
}
