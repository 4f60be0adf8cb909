// Stand-in for Bits 'n' Bobs: block tags, as membership sets.
package com.kipti.bnb.registry.core;

import com.kipti.bnb.registry.content.blocks.BnbKineticBlocks;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BnbTags {
    public enum BnbBlockTags {
        SMALL_FLANGED_COGWHEEL;

        private final Set<Block> extra = new HashSet<>();

        // stand-in: adds a block to the tag
        public void add(Block block) {
            extra.add(block);
        }

        public boolean matches(BlockState state) {
            Block block = state.getBlock();
            return extra.contains(block) || block == BnbKineticBlocks.SMALL_FLANGED_COGWHEEL.get();
        }
    }
}
