/*
 * How a cogwheel engages the chain it is on. rebuild has the chain re-read its geometry after one
 * of its cogwheels changed, such as its physics being switched. reachableRoutes says which sides
 * across its axis a belt could pass a cogwheel on: a side is out of reach when another wheel of
 * the same chain stands in front of it, close enough across to touch the belt there.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.PathedCogwheelNode;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import dev.brivetro.bitsntracks.access.BntChainGeometryRefresh;
import dev.brivetro.bitsntracks.physics.BntRadiusProvider;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Chain engagement of cogwheels: geometry rebuilds and reachable belt routes. */
public final class BntChainEngagement {

    private BntChainEngagement() {}

    /** Re-reads the geometry of the chain the cogwheel at {@code pos} is on; nothing off a chain. */
    public static void rebuild(Level level, BlockPos pos) {
        BlockPos controller = BntBeltTension.controllerPos(level, pos);
        if (controller != null && BntChains.chainAt(level, controller) instanceof BntChainGeometryRefresh chain) {
            chain.bnt$refreshChainGeometry(level, controller);
        }
    }

    /**
     * The sides across its axis a belt could pass this cogwheel on. Every such side of a cogwheel
     * on no chain; none for a block without an axis. For example, the middle of three equal
     * wheels in a row keeps the sides above and below but not those facing its neighbours.
     */
    public static Set<Direction> reachableRoutes(Level level, BlockPos cog) {
        Set<Direction> routes = EnumSet.noneOf(Direction.class);
        BlockState state = level.getBlockState(cog);
        if (!state.hasProperty(RotatedPillarKineticBlock.AXIS)) return routes;
        Direction.Axis axis = state.getValue(RotatedPillarKineticBlock.AXIS);
        for (Direction side : Direction.values()) {
            if (side.getAxis() != axis) routes.add(side);
        }
        BlockPos controller = BntBeltTension.controllerPos(level, cog);
        if (controller == null) return routes;
        List<PathedCogwheelNode> nodes = BntChains.chainAt(level, controller).getChainPathCogwheelNodes();
        PathedCogwheelNode self = nodes.stream().filter(node -> controller.offset(node.localPos()).equals(cog)).findFirst().orElse(null);
        if (self == null) return routes;
        try (BntRadiusProvider.Scope ignored = BntRadiusProvider.at(level, controller)) {
            Vec3 centre = BntBeltLinks.drawnCentre(level, controller, self);
            Vec3 axisNormal = Vec3.atLowerCornerOf(Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE).getNormal());
            for (PathedCogwheelNode other : nodes) {
                Vec3 to = BntBeltLinks.drawnCentre(level, controller, other).subtract(centre);
                // Measured in the belt's plane, so a wide twin beside this wheel blocks nothing.
                Vec3 across = to.subtract(axisNormal.scale(to.dot(axisNormal)));
                double reach = BntChainGeometry.trackRadius(self) + BntChainGeometry.trackRadius(other);
                routes.removeIf(side -> {
                    double along = across.dot(Vec3.atLowerCornerOf(side.getNormal()));
                    return along > 0.0 && across.lengthSqr() - along * along < reach * reach;
                });
            }
        }
        return routes;
    }
}
