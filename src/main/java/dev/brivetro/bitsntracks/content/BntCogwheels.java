/*
 * Static helpers shared by the cogwheel code: block and chain predicates, render and shape
 * offsets, and three thread-local windows. Render offsets combine the block entity's alignment
 * offsets with the suspension displacement for the held drop. Physics swaps and prints each keep a
 * depth counter. It is raised before the wrapped work and restored in a finally block, so nested
 * calls keep the window open until the outermost call returns. isSuppressingChainDestroy and
 * isPrinting only read those counters. The resting flag and the placement level are plain
 * per-thread values that callers must set before use and clear afterwards.
 */
package dev.brivetro.bitsntracks.content;

import com.kipti.bnb.content.kinetics.cogwheel_chain.behaviour.CogwheelChainBehaviour;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.PathedCogwheelNode;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.client.BntClientCompat;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChains;
import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.brivetro.bitsntracks.physics.BntPhysicsEvents;
import dev.ryanhcode.sable.Sable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Shared cogwheel predicates, render offsets and the thread-local windows for physics swaps,
 * contraption prints and resting draws.
 */
public final class BntCogwheels {

    /** Nesting depth of physics block swaps on this thread. */
    private static final ThreadLocal<Integer> CHAIN_SWAP_DEPTH = ThreadLocal.withInitial(() -> 0);

    /** Nesting depth of print placements on this thread. */
    private static final ThreadLocal<Integer> PRINT_DEPTH = ThreadLocal.withInitial(() -> 0);

    /** The level a printed block is being placed into, if one was published. */
    private static final ThreadLocal<Level> PLACEMENT_LEVEL = new ThreadLocal<>();

    /** Whether the held drop should be read as the resting pose of the suspension arm. */
    private static final ThreadLocal<Boolean> RESTING = ThreadLocal.withInitial(() -> false);

    /**
     * Static-only holder; the private constructor means no instance is ever created.
     */
    private BntCogwheels() {}

    /** The level currently being printed into, or null if none was published. */
    public static Level getPlacementLevel() {
        return PLACEMENT_LEVEL.get();
    }

    /** Publishes the print placement level; null clears it. */
    public static void setPlacementLevel(Level level) {
        // A null level removes the thread's entry instead of storing null, so getPlacementLevel
        // then returns null.
        if (level == null) {
            PLACEMENT_LEVEL.remove();
        } else {
            PLACEMENT_LEVEL.set(level);
        }
    }

    // --- block & chain predicates ---

    /** Whether a state is a BnT flanged cogwheel. */
    public static boolean isOwnCogwheel(BlockState state) {
        return state.getBlock() instanceof BntFlangedCogwheelBlock;
    }

    /**
     * A null level gives false rather than reaching getBlockState.
     */
    public static boolean isOwnCogwheel(BlockGetter level, BlockPos pos) {
        return level != null && isOwnCogwheel(level.getBlockState(pos));
    }

    /** Current flanged cogwheels, and legacy hidden cogwheels. */
    public static boolean isOwnOrLegacyCogwheel(Block block) {
        return block instanceof BntFlangedCogwheelBlock || block instanceof HiddenCogwheelBlock;
    }

    /**
     * Whether every loaded node of the chain at this controller is a BnT cogwheel; unloaded
     * nodes are not checked. Walks the chain's node list.
     */
    public static boolean isOwnChain(Level level, BlockPos controllerPos) {
        // A null level short-circuits to a null chain, so the method returns false without asking
        // BntChains.
        CogwheelChain chain = level == null ? null : BntChains.chainAt(level, controllerPos);
        if (chain == null) return false;
        for (PathedCogwheelNode node : chain.getChainPathCogwheelNodes()) {
            // Node positions are stored relative to the controller, so each is offset from
            // controllerPos before the lookup.
            BlockPos nodePos = controllerPos.offset(node.localPos());
            // Unloaded nodes are skipped, so a partly loaded chain passes if its loaded nodes are
            // all BnT cogwheels; an empty node list also returns true.
            if (level.isLoaded(nodePos) && !isOwnCogwheel(level, nodePos)) return false;
        }
        return true;
    }

    /** Whether a state is a flanged cogwheel of the industrial material. */
    public static boolean isIndustrial(BlockState state) {
        return state.getBlock() instanceof BntFlangedCogwheelBlock cog
                && cog.material() == CogwheelMaterial.INDUSTRIAL;
    }

    // --- physics ---

    /** Whether this block entity reports physics as enabled through {@link KineticBlockEntityPhysicsAccess}. */
    public static boolean isPhysicsEnabled(BlockEntity be) {
        return be instanceof KineticBlockEntityPhysicsAccess access && access.bnt$isPhysicsEnabled();
    }

    /** The raw physics drop — zero for blocks without physics. */
    public static double getVisualDrop(BlockEntity be, float partialTicks) {
        // Both a kinetic block entity and the physics flag are needed; anything else gives 0, so
        // callers can add the drop unconditionally.
        return be instanceof KineticBlockEntity kinetic && isPhysicsEnabled(be)
                ? BntPhysicsEvents.getRawRenderExtension(kinetic, partialTicks)
                : 0;
    }

    /** The held drop the suspended render paths shift by — the arm's resting pose while drawing resting. */
    public static double getHeldVisualDrop(BlockEntity be, float partialTicks) {
        if (!(be instanceof KineticBlockEntity kinetic) || !isPhysicsEnabled(be)) return 0;
        // While resting, the drop comes from the suspension arm instead of the physics events: a
        // ride of 0.25 gives a drop of -0.25, and a missing arm gives 0.
        if (RESTING.get()) {
            var arm = BntSuspension.arm(be);
            return arm == null ? 0 : -arm.ride();
        }
        return BntPhysicsEvents.getHeldRenderExtension(kinetic, partialTicks);
    }

    /**
     * The flag stays set on this thread until called again with false, so callers must reset it
     * after a resting draw or later draws stay resting.
     */
    public static void drawResting(boolean resting) {
        RESTING.set(resting);
    }

    /**
     * The alignment offset of the block entity, plus the suspension displacement when the block
     * is physics-enabled.
     */
    public static Vec3 getModelTranslation(BlockEntity be, float partialTicks) {
        // Block entities without the physics access get no offset at all.
        if (!(be instanceof KineticBlockEntityPhysicsAccess access)) return Vec3.ZERO;
        Vec3 translation = new Vec3(access.bnt$getAlignmentOffsetX(), access.bnt$getAlignmentOffsetY(),
                access.bnt$getAlignmentOffsetZ());
        // Only physics-enabled states add the suspension displacement: alignment offsets (0, 0.5,
        // 0) on a cogwheel without physics give exactly (0, 0.5, 0).
        return BntFlangedCogwheelBlock.physics(be.getBlockState())
                ? translation.add(BntSuspension.displacement(be, getHeldVisualDrop(be, partialTicks)))
                : translation;
    }

    /**
     * Whether the chain must use the dynamic renderer: BnT's own visual types, client-side
     * blocks inside a Sable sub-level, or chains holding a physics-enabled node.
     */
    public static boolean shouldForceDynamicRenderer(CogwheelChainBehaviour behaviour) {
        // A null behaviour or block entity means no forced dynamic renderer.
        BlockEntity be = behaviour == null ? null : behaviour.getBlockEntity();
        if (be == null) return false;
        if (BntVisualized.ownType(be)) return true;
        Level level = be.getLevel();
        if (level != null && level.isClientSide() && Sable.HELPER.getContainingClient(be) != null) return true;
        return hasPhysicsEnabledNode(behaviour, level);
    }

    /**
     * Returns true at the first node whose state has physics; a missing level, controller position
     * or chain gives false.
     */
    private static boolean hasPhysicsEnabledNode(CogwheelChainBehaviour behaviour, Level level) {
        BlockPos controllerPos = BntChains.controllerPos(behaviour);
        CogwheelChain chain = BntChains.chainOf(behaviour);
        if (level == null || controllerPos == null || chain == null) return false;
        for (PathedCogwheelNode node : chain.getChainPathCogwheelNodes()) {
            if (BntFlangedCogwheelBlock.physics(level.getBlockState(controllerPos.offset(node.localPos())))) return true;
        }
        return false;
    }

    /** Shifts a shape by the model translation of the block entity at this position, when the getter is a level. */
    public static VoxelShape offsetShapeForSuspension(VoxelShape shape, BlockGetter getter, BlockPos pos) {
        // Any getter that is not a Level returns the shape unshifted.
        return getter instanceof Level ? offsetShapeForSuspension(shape, getter.getBlockEntity(pos)) : shape;
    }

    /** Shifts a shape by the block entity's model translation; client side only. */
    public static VoxelShape offsetShapeForSuspension(VoxelShape shape, BlockEntity be) {
        // The server, and block entities with no level, keep the grid shape, so shifted shapes
        // exist only on the client.
        if (be == null || be.getLevel() == null || !be.getLevel().isClientSide) return shape;
        var offset = getModelTranslation(be, BntClientCompat.getPartialTick());
        // A zero offset returns the same shape object instead of moving it.
        return offset.equals(Vec3.ZERO)
                ? shape
                : shape.move(offset.x, offset.y, offset.z);
    }

    // --- restamp ---

    /** Whether a physics swap is in flight on this thread. */
    public static boolean isSuppressingChainDestroy() {
        return CHAIN_SWAP_DEPTH.get() > 0;
    }

    /** The swap's setBlock wrapped in the suppression window that {@link #isSuppressingChainDestroy} reports. */
    public static void replaceBlockForPhysicsSwap(Level level, BlockPos pos, BlockState newState) {
        // The previous depth is kept so the finally block can restore it even if setBlock throws.
        // Nested calls go 0→1→2, the inner call restores 1, and the outer call removes the entry,
        // which then reads 0 again through the initial value.
        int depth = CHAIN_SWAP_DEPTH.get();
        CHAIN_SWAP_DEPTH.set(depth + 1);
        try {
            level.setBlock(pos, newState, Block.UPDATE_ALL);
        } finally {
            if (depth == 0) {
                CHAIN_SWAP_DEPTH.remove();
            } else {
                CHAIN_SWAP_DEPTH.set(depth);
            }
        }
    }

    // --- print leaves ---

    /** Whether a print placement is running on this thread. */
    public static boolean isPrinting() {
        return PRINT_DEPTH.get() > 0;
    }

    /** Runs a print placement inside the print window that {@link #isPrinting} reports. */
    public static void print(Runnable placement) {
        // Same depth bookkeeping as the physics swap: the window closes only when the outermost
        // print returns, including when the placement throws.
        int depth = PRINT_DEPTH.get();
        PRINT_DEPTH.set(depth + 1);
        try {
            placement.run();
        } finally {
            if (depth == 0) {
                PRINT_DEPTH.remove();
            } else {
                PRINT_DEPTH.set(depth);
            }
        }
    }
}
