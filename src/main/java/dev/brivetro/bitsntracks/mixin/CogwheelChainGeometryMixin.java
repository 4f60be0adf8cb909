/*
 * Gives every BnB cogwheel chain the geometry hooks of BntChainGeometryRefresh, each taking the
 * chain's level and controller. A claim makes the chain ours when every loaded node is one of our
 * cogwheels; verifyKinetics takes that back when a node no longer meshes on its axis. Relatching
 * holds the node order and the taut length round those wheels parked until the next relatch.
 * Nothing here is saved: a loaded chain holds the empty layout, so BntChains falls back to its
 * path order, until its geometry is refreshed again.
 */
package dev.brivetro.bitsntracks.mixin;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.PathedCogwheelNode;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import dev.brivetro.bitsntracks.access.BntChainGeometryRefresh;
import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntBeltLinks;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntBeltSolver;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChainGeometry;
import dev.brivetro.bitsntracks.physics.BntRadiusProvider;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/** Ownership, latched belt order and held layout of a BnB cogwheel chain. */
@Mixin(value = CogwheelChain.class, remap = false)
public abstract class CogwheelChainGeometryMixin implements BntChainGeometryRefresh {

    @Unique
    private static final BntChainGeometry.Layout bnt$EMPTY = new BntChainGeometry.Layout(List.of(), Double.MAX_VALUE);

    @Unique
    private boolean bnt$own;

    @Unique
    private BntChainGeometry.Layout bnt$layout = bnt$EMPTY;

    @Shadow
    public abstract List<PathedCogwheelNode> getChainPathCogwheelNodes();

    /** Claims, verifies, and relatches a chain that is still ours; any other chain drops its layout. */
    @Override
    public void bnt$refreshChainGeometry(Level level, BlockPos controllerPos) {
        bnt$claim(level, controllerPos);
        bnt$verifyKinetics(level, controllerPos);
        if (bnt$own) bnt$relatch(level, controllerPos);
        else bnt$layout = bnt$EMPTY;
    }

    @Override
    public List<PathedCogwheelNode> bnt$latchedBeltOrder() {
        return bnt$layout.order();
    }

    @Override
    public BntChainGeometry.Layout bnt$heldLayout() {
        return bnt$layout;
    }

    @Override
    public void bnt$relatch(Level level, BlockPos controllerPos) {
        List<PathedCogwheelNode> order = List.copyOf(getChainPathCogwheelNodes());
        Direction.Axis axis = BntChainGeometry.sharedAxis(order);
        int count = order.size();
        double[] planarX = new double[count];
        double[] planarY = new double[count];
        double[] radii = new double[count];
        int[] sides = new int[count];
        try (BntRadiusProvider.Scope ignored = BntRadiusProvider.at(level, controllerPos)) {
            for (int i = 0; axis != null && i < count; i++) {
                Vec3 centre = BntBeltLinks.parkedCentre(level, controllerPos, order.get(i));
                planarX[i] = BntChainGeometry.planarX(centre, axis);
                planarY[i] = BntChainGeometry.planarY(centre, axis);
                radii[i] = BntChainGeometry.trackRadius(order.get(i));
                sides[i] = order.get(i).side();
            }
        }
        // Wheels that share no axis lie in no one plane, so no taut length is held for them.
        bnt$layout = new BntChainGeometry.Layout(order,
            axis == null ? Double.MAX_VALUE : BntBeltSolver.tautLength(planarX, planarY, radii, sides));
    }

    @Override
    public boolean bnt$isOwn() {
        return bnt$own;
    }

    /** Unclaims the chain when a loaded node of it no longer meshes. */
    @Override
    public void bnt$verifyKinetics(Level level, BlockPos controllerPos) {
        for (PathedCogwheelNode node : getChainPathCogwheelNodes()) {
            BlockPos pos = controllerPos.offset(node.localPos());
            if (level.isLoaded(pos) && !bnt$isNodeEngaged(level, controllerPos, pos)) bnt$own = false;
        }
    }

    /** Whether the cogwheel at {@code nodePos} is a node of this chain and still one of ours on the node's axis. */
    @Override
    public boolean bnt$isNodeEngaged(Level level, BlockPos controllerPos, BlockPos nodePos) {
        BlockState state = level.getBlockState(nodePos);
        return BntCogwheels.isOwnOrLegacyCogwheel(state.getBlock()) && getChainPathCogwheelNodes().stream()
            .anyMatch(node -> controllerPos.offset(node.localPos()).equals(nodePos) && node.rotationAxis() == state.getValue(RotatedPillarKineticBlock.AXIS));
    }

    @Override
    public boolean bnt$claim(Level level, BlockPos controllerPos) {
        bnt$own = BntCogwheels.isOwnChain(level, controllerPos);
        return bnt$own;
    }
}
