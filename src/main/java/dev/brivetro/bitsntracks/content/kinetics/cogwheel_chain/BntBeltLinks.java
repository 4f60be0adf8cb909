/*
 * A belt is a loop of links of one pitch, counted on its controller. A belt that was never
 * counted is fitted on first use to the fewest links that go round its wheels pulled tight and
 * parked, and the server keeps that count. What the links give beyond the taut length around the
 * wheels where they stand now is the surplus the belt can sag with; tension takes some of it up.
 * Wheel centres are read as drawn, or parked with the suspension at rest.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.PathedCogwheelNode;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.access.BntChainGeometryRefresh;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.BntCogwheels;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Link count, pitch and slack of a belt, and where its wheels stand. */
public final class BntBeltLinks {

    /** One link's length: grousers, two links apart, then come one per block of belt. */
    private static final double PITCH = 0.5;

    /** The share of the belt's length that full tension takes up. */
    private static final double TAKE_UP = 0.05;

    private BntBeltLinks() {}

    public static double pitch() {
        return PITCH;
    }

    /** The links of the belt on this controller; 0 when it is no belt or cannot be laid round its wheels. */
    public static int at(Level level, BlockPos controller) {
        if (!(level.getBlockEntity(controller) instanceof KineticBlockEntity be)
                || !(be instanceof KineticBlockEntityPhysicsAccess access)) return 0;
        if (access.bnt$getBeltLinks() > 0) return access.bnt$getBeltLinks();
        if (!(BntChains.chainAt(level, controller) instanceof BntChainGeometryRefresh chain)) return 0;
        chain.bnt$relatch(level, controller);
        double taut = chain.bnt$heldLayout().tautLength();
        if (!(taut < Double.MAX_VALUE)) return 0;
        int links = Mth.ceil(taut / PITCH);
        // Clients fit the same count for themselves until the server's arrives with the next sync.
        if (!level.isClientSide) {
            access.bnt$setBeltLinks(links);
            be.setChanged();
            be.sendData();
        }
        return links;
    }

    /**
     * Belt length left over around a loop of this taut length, negative when the belt is too
     * short. For example, 20 links (10 blocks) at tension 0.5 round a 9-block loop leave 0.75.
     */
    public static double surplus(int links, float tension, double tautLength) {
        return links * PITCH * (1.0 - TAKE_UP * Mth.clamp(tension, 0.0F, 1.0F)) - tautLength;
    }

    /** The belt's own length, which grousers are fitted along. */
    public static double fitLength(Level level, BlockPos controllerPos) {
        return at(level, controllerPos) * PITCH;
    }

    /** The wheel's centre as drawn at the end of this tick. */
    public static Vec3 drawnCentre(Level level, BlockPos controller, PathedCogwheelNode node) {
        BlockPos pos = controller.offset(node.localPos());
        return Vec3.atCenterOf(pos).add(BntCogwheels.getModelTranslation(level.getBlockEntity(pos), 1.0F));
    }

    /** The wheel's centre with its suspension arm at rest. */
    public static Vec3 parkedCentre(Level level, BlockPos controller, PathedCogwheelNode node) {
        // The resting flag is per thread and stays set until cleared, so it is held only for this read.
        BntCogwheels.drawResting(true);
        try {
            return drawnCentre(level, controller, node);
        } finally {
            BntCogwheels.drawResting(false);
        }
    }
}
