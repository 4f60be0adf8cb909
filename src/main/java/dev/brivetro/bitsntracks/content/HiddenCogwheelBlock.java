/*
 * The legacy hidden cogwheel of earlier versions, of a given size: a kinetic pillar block with an axis
 * and a wide side, whose block entity BntLegacyCogwheels swaps for a flanged cogwheel on its first
 * tick.
 */
package dev.brivetro.bitsntracks.content;

import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import dev.brivetro.bitsntracks.index.BitsNTracksBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * A kinetic pillar block of one fixed size whose block entity is a flanged cogwheel's, so it
 * shares that entity's ticking, mass, collision and structure-transform handling.
 */
public class HiddenCogwheelBlock extends RotatedPillarKineticBlock implements IBE<BntFlangedCogwheelBlockEntity> {
    private final CogwheelSize size;

    public HiddenCogwheelBlock(Properties properties, CogwheelSize size) {
        super(properties);
        this.size = size;
    }

    public CogwheelSize size() {
        return size;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // WIDE is added to the builder before it is passed up, so every state carries the
        // superclass's axis and the end its wide partner sits on.
        super.createBlockStateDefinition(builder.add(BntCogwheelPairing.WIDE));
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // Spins about the axis it is placed along; a cog placed with AXIS X turns around X.
        return state.getValue(AXIS);
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Reports no shaft on any face, whatever the state.
        return false;
    }

    @Override
    public Class<BntFlangedCogwheelBlockEntity> getBlockEntityClass() {
        return BntFlangedCogwheelBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends BntFlangedCogwheelBlockEntity> getBlockEntityType() {
        // SIMPLE_KINETIC is the type BntVisualized.ownType checks, so this entity is drawn by the
        // mod's own visual.
        return BitsNTracksBlockEntityTypes.SIMPLE_KINETIC.get();
    }
}
