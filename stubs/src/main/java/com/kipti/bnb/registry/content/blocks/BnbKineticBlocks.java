// Stand-in for Bits 'n' Bobs: the small and large flanged cogwheel blocks, made on first use.
package com.kipti.bnb.registry.content.blocks;

import com.google.common.base.Suppliers;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BnbKineticBlocks {
    public static final Supplier<Block> SMALL_FLANGED_COGWHEEL = Suppliers.memoize(() -> new FlangedCogwheel(false));
    public static final Supplier<Block> LARGE_FLANGED_COGWHEEL = Suppliers.memoize(() -> new FlangedCogwheel(true));

    private static class FlangedCogwheel extends Block implements ICogWheel {
        private final boolean large;

        FlangedCogwheel(boolean large) {
            super(BlockBehaviour.Properties.of());
            this.large = large;
        }

        @Override
        public boolean isLargeCog() {
            return large;
        }
    }
}
