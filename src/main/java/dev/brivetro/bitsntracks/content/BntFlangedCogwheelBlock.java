/*
 * A kinetic block whose size and material are fixed per instance, with state for axis, wide
 * pairing side, physics, trim and shafts. Placement asks BntCogwheelPairing for a partner.
 * setPlacedBy then links the pair and copies the partner's settings, and updateShape unlinks the
 * pair when the neighbour changes. The physics flag selects between the plain grid collision and
 * an entity-only shifted shape. It also adds a suspension piece to the drops and detaches the
 * suspension on breaking. setPhysics toggles the flag and then rebuilds chain engagement. Outline
 * and entity shapes pass through BntCogwheels.offsetShapeForSuspension, so on the client they
 * follow the suspended model.
 */
package dev.brivetro.bitsntracks.content;

import com.kipti.bnb.content.kinetics.cogwheel_chain.block.IExclusiveCogwheelChainBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntChainEngagement;
import dev.brivetro.bitsntracks.content.suspension.BntSuspension;
import dev.brivetro.bitsntracks.index.BitsNTracksAdvancements;
import dev.brivetro.bitsntracks.index.BitsNTracksBlockEntityTypes;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The flanged cogwheel — one block per size and material, with wide pairing, trim, shaft and
 * physics state.
 */
public class BntFlangedCogwheelBlock extends RotatedPillarKineticBlock implements IBE<BntFlangedCogwheelBlockEntity>, IExclusiveCogwheelChainBlock {
    /** Whether the cogwheel is physics-enabled. */
    public static final BooleanProperty PHYSICS = BooleanProperty.create("physics");

    /**
     * Selects the grid shape in getGridShape and decides isLargeCog.
     */
    private final CogwheelSize size;
    /**
     * Read by BntCogwheels.isIndustrial.
     */
    private final CogwheelMaterial material;

    public BntFlangedCogwheelBlock(BlockBehaviour.Properties properties, CogwheelSize size, CogwheelMaterial material) {
        super(properties);
        this.size = size;
        this.material = material;
        // New cogwheels start without physics; only setPhysics or a legacy swap turns it on.
        registerDefaultState(defaultBlockState().setValue(PHYSICS, false));
    }

    public CogwheelSize size() {
        return size;
    }

    public CogwheelMaterial material() {
        return material;
    }

    /** Whether a state is of this block and physics-enabled. */
    public static boolean physics(BlockState state) {
        // The instanceof test runs first because getValue throws for a state that lacks the
        // PHYSICS property.
        return state.getBlock() instanceof BntFlangedCogwheelBlock && state.getValue(PHYSICS);
    }

    /**
     * Toggles physics in place; turning it off detaches the suspension first, and the chain
     * engagement is rebuilt afterwards. Returns whether the state changed.
     */
    public static boolean setPhysics(Level level, BlockPos pos, boolean enabled) {
        BlockState state = level.getBlockState(pos);
        // A position without this block, or a state already matching, returns false with no side
        // effects.
        if (!(state.getBlock() instanceof BntFlangedCogwheelBlock)) return false;
        if (state.getValue(PHYSICS) == enabled) return false;
        if (!enabled && level.getBlockEntity(pos) instanceof KineticBlockEntity be) {
            // The suspension is detached before setBlock, while the block entity is still read at
            // this position in its physics state.
            BntSuspension.detach(level, pos, be, true);
        }
        level.setBlock(pos, state.setValue(PHYSICS, enabled), Block.UPDATE_ALL);
        // Rebuilding after setBlock lets the engagement see the new physics value.
        BntChainEngagement.rebuild(level, pos);
        return true;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The four extra properties are added to the builder, and super then registers the
        // pillar's own properties.
        super.createBlockStateDefinition(builder.add(BntCogwheelPairing.WIDE, PHYSICS, BntCogwheelWidth.TRIM,
                BntCogwheelShafts.SHAFTS));
    }

    /** When the pillar's positive end turns negative, the wide side and the shafts flip along. */
    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // The positive end is taken from the old state and then rotated. With axis X,
        // CLOCKWISE_180 turns EAST into WEST, so the wide side and shafts flip; with axis X,
        // CLOCKWISE_90 turns EAST into SOUTH, which is positive, so they stay.
        return reoriented(super.rotate(state, rotation), rotation.rotate(positiveEnd(state)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Same rule for mirroring: FRONT_BACK on an X-axis cogwheel turns EAST into WEST, so the
        // wide side and shafts flip.
        return reoriented(super.mirror(state, mirror), mirror.mirror(positiveEnd(state)));
    }

    private static Direction positiveEnd(BlockState state) {
        return Direction.fromAxisAndDirection(state.getValue(AXIS), Direction.AxisDirection.POSITIVE);
    }

    private static BlockState reoriented(BlockState mapped, Direction formerPositive) {
        // A former positive end that is still positive needs no change; otherwise the wide side
        // becomes its opposite and the shafts are flipped.
        if (formerPositive.getAxisDirection() == Direction.AxisDirection.POSITIVE) return mapped;
        return BntCogwheelShafts.flipped(
                mapped.setValue(BntCogwheelPairing.WIDE, mapped.getValue(BntCogwheelPairing.WIDE).opposite()));
    }

    @Override
    protected boolean areStatesKineticallyEquivalent(BlockState oldState, BlockState newState) {
        // Beyond super's check, shaft presence on both ends of the new axis must match. A shaft
        // added or removed on either end therefore counts as a kinetic change.
        if (!super.areStatesKineticallyEquivalent(oldState, newState)) return false;
        for (Direction.AxisDirection direction : Direction.AxisDirection.values()) {
            Direction end = Direction.fromAxisAndDirection(newState.getValue(AXIS), direction);
            if (BntCogwheelShafts.has(oldState, end) != BntCogwheelShafts.has(newState, end)) return false;
        }
        return true;
    }

    /** Pairs with a neighbouring cogwheel on placement. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Pairing is applied on top of the state super chose for the placement.
        return BntCogwheelPairing.pairOnPlacement(super.getStateForPlacement(context), context);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The partner is linked before its settings are adopted.
        BntCogwheelPairing.linkPartner(level, pos, state);
        BntCogwheelPairing.adoptPartnerSettings(level, pos);
        // The advancement is awarded only to a player placer, and only when the placed state has a
        // wide side.
        if (placer instanceof Player player && BntCogwheelPairing.sideOf(state) != BntWideSide.NONE) {
            BitsNTracksAdvancements.WIDE.award(player);
        }
    }

    /** Unlinks the wide pair when the neighbouring partner breaks. */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbourState,
            LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Super's updated state is computed first, and then the pairing may be cleared based on
        // the changed direction and neighbour.
        return BntCogwheelPairing.unlinkBrokenPair(
                super.updateShape(state, direction, neighbourState, level, pos, neighbourPos), direction,
                neighbourState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the baked block model, so only the block entity's renderer
        // draws the cogwheel.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return state.getValue(AXIS);
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // A shaft counts only on a face along the rotation axis, and only if SHAFTS records it for
        // that face.
        return face.getAxis() == state.getValue(AXIS) && BntCogwheelShafts.has(state, face);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The outline shape is shifted with the suspended model on the client and unshifted
        // elsewhere.
        return BntCogwheels.offsetShapeForSuspension(getGridShape(state), level, pos);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Without physics, every context collides with the plain grid shape.
        if (!state.getValue(PHYSICS)) return getGridShape(state);
        // physics cogwheels collide only with entities, at the shifted position
        if (context instanceof EntityCollisionContext ctx && ctx.getEntity() != null)
            return entityCollisionShape(state, level, pos);
        // Non-entity contexts, and entity contexts with no entity, collide with nothing.
        return Shapes.empty();
    }

    /** The entity collision of a physics cogwheel: empty while hidden by a lever, otherwise the shifted grid shape. */
    public VoxelShape entityCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // A block entity hidden by a lever gives no collision. Otherwise the grid shape is shifted
        // on the client only, so the server uses the unshifted grid shape.
        if (level.getBlockEntity(pos) instanceof KineticBlockEntityPhysicsAccess access && access.bnt$isHiddenByLever())
            return Shapes.empty();
        return BntCogwheels.offsetShapeForSuspension(getGridShape(state), level.getBlockEntity(pos));
    }

    private VoxelShape getGridShape(BlockState state) {
        // The shape depends on this block's size and on the state.
        return BntCogwheelShapes.get(this.size, state);
    }

    // a physics cogwheel with a suspension side also drops the suspension piece, unless its
    // wide partner holds the suspension
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Copied into a new ArrayList so that an extra stack can be added whatever kind of list
        // super returned.
        List<ItemStack> drops = new ArrayList<>(super.getDrops(state, params));
        BlockEntity be = params.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        // Without physics, or without the physics access on the block entity, only the normal
        // drops are returned.
        if (!state.getValue(PHYSICS) || !(be instanceof KineticBlockEntityPhysicsAccess access)) return drops;
        // A suspension side of 0 adds nothing, and neither does a suspension held by the wide
        // partner, so the piece is not dropped twice for a pair.
        if (access.bnt$getSuspensionSide() == 0 || BntSuspension.heldByWidePartner(be)) return drops;
        drops.add(new ItemStack(BitsNTracksItems.SUSPENSION_PIECE.get()));
        return drops;
    }

    /** Breaking a physics cogwheel detaches its suspension, server side only. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Super runs first, and its result is returned on every path.
        BlockState result = super.playerWillDestroy(level, pos, state, player);
        if (!state.getValue(PHYSICS) || level.isClientSide()) return result;
        if (!(level.getBlockEntity(pos) instanceof KineticBlockEntity be)) return result;
        // Creative players pass false for the detach's last argument; everyone else passes true.
        BntSuspension.detach(level, pos, be, !player.isCreative());
        return result;
    }

    @Override
    public Class<BntFlangedCogwheelBlockEntity> getBlockEntityClass() {
        return BntFlangedCogwheelBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends BntFlangedCogwheelBlockEntity> getBlockEntityType() {
        // Every flanged cogwheel, of any size or material, uses this one block entity type.
        return BitsNTracksBlockEntityTypes.SIMPLE_KINETIC.get();
    }

    public boolean isLargeCog() {
        // LARGE, MEDIUM_LARGE and MEDIUM count as large; TINY, INTERMEDIATE and SMALL do not.
        return this.size == CogwheelSize.LARGE || this.size == CogwheelSize.MEDIUM_LARGE || this.size == CogwheelSize.MEDIUM;
    }

    /** Item use falls through to the default block interaction. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult ray) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
}
