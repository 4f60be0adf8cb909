// Stand-in for Bits 'n' Bobs: the small and large flanged cogwheels, kinetic pillar blocks with a
// kinetic block entity, made on first use.
package com.kipti.bnb.registry.content.blocks;

import com.google.common.base.Suppliers;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import com.simibubi.create.foundation.block.IBE;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BnbKineticBlocks {
    public static final Supplier<Block> SMALL_FLANGED_COGWHEEL = Suppliers.memoize(() -> new FlangedCogwheel(false));
    public static final Supplier<Block> LARGE_FLANGED_COGWHEEL = Suppliers.memoize(() -> new FlangedCogwheel(true));
    private static final Supplier<BlockEntityType<KineticBlockEntity>> TYPE = Suppliers.memoize(() -> BlockEntityType.Builder.of(
            (pos, state) -> new KineticBlockEntity(BnbKineticBlocks.TYPE.get(), pos, state),
            SMALL_FLANGED_COGWHEEL.get(), LARGE_FLANGED_COGWHEEL.get()).build(null));

    private static class FlangedCogwheel extends RotatedPillarKineticBlock implements ICogWheel, IBE<KineticBlockEntity> {
        private final boolean large;

        FlangedCogwheel(boolean large) {
            super(BlockBehaviour.Properties.of());
            this.large = large;
        }

        @Override
        public boolean isLargeCog() {
            return large;
        }

        @Override
        public Direction.Axis getRotationAxis(BlockState state) {
            return state.getValue(AXIS);
        }

        @Override
        public boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face) {
            return false;
        }

        @Override
        public Class<KineticBlockEntity> getBlockEntityClass() {
            return KineticBlockEntity.class;
        }

        @Override
        public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
            return TYPE.get();
        }
    }
}
