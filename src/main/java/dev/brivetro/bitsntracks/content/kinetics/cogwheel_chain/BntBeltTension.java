/*
 * Belt tension lives on the chain's controller as a value from 0, slack as built, to 1, taut.
 * step moves it one tenth at a time and saves and syncs the controller when it changed. Any piece
 * of a chain resolves to its controller, and chainPositions lists every cogwheel on it.
 * sagFromSurplus turns a span's share of spare belt into the sag it hangs with.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.PathedCogwheelNode;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A chain's belt tension, its controller and its cogwheels. */
public final class BntBeltTension {

    /** Steps from slack to taut. */
    private static final int STEPS = 10;

    private BntBeltTension() {}

    /** The tension of the chain this piece is on; 0 off any chain. */
    public static float at(Level level, BlockPos chainPos) {
        BlockPos controller = controllerPos(level, chainPos);
        return controller != null && level.getBlockEntity(controller) instanceof KineticBlockEntityPhysicsAccess access
            ? access.bnt$getBeltTension() : 0.0F;
    }

    /** Tightens or loosens by one step and returns the tension now; at either end it stays put. */
    public static float step(Level level, BlockPos controllerPos, boolean tighten) {
        if (!(level.getBlockEntity(controllerPos) instanceof KineticBlockEntity be)
                || !(be instanceof KineticBlockEntityPhysicsAccess access)) return 0.0F;
        float before = access.bnt$getBeltTension();
        // Counted in whole steps, so ten steps from slack land exactly on 1.
        float after = Mth.clamp(Math.round(before * STEPS) + (tighten ? 1 : -1), 0, STEPS) / (float) STEPS;
        if (after != before) {
            access.bnt$setBeltTension(after);
            be.setChanged();
            be.sendData();
        }
        return after;
    }

    /** Every cogwheel on the chain this piece is on, in path order; a piece on no chain is all of its own. */
    public static Collection<BlockPos> chainPositions(Level level, BlockPos pos) {
        BlockPos controller = controllerPos(level, pos);
        if (controller == null) return List.of(pos);
        List<BlockPos> positions = new ArrayList<>();
        for (PathedCogwheelNode node : BntChains.chainAt(level, controller).getChainPathCogwheelNodes()) {
            positions.add(controller.offset(node.localPos()));
        }
        return positions;
    }

    /** The controller of the chain this piece is on, or null when it is on none. */
    @Nullable
    public static BlockPos controllerPos(Level level, BlockPos anyPiece) {
        BlockPos controller = BntChains.controllerPos(level, anyPiece);
        return controller != null && BntChains.chainAt(level, controller) != null ? controller : null;
    }

    /**
     * The sag of a span given this much more belt than its length. A shallow parabola of span L
     * and sag h is 8h²/(3L) longer than L, so h = √(3L·share/8): a 4-block span with 0.25 to
     * spare sags about 0.61. A negative share gives the same sag negated.
     */
    public static double sagFromSurplus(double spanLength, double surplusShare) {
        return spanLength <= 0.0 ? 0.0 : Math.copySign(Math.sqrt(3.0 * spanLength * Math.abs(surplusShare) / 8.0), surplusShare);
    }
}
