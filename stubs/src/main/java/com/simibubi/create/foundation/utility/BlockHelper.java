// Stand-in for Create: schematic block placement (a mixin target).
package com.simibubi.create.foundation.utility;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockHelper {
    public static void placeSchematicBlock(Level level, BlockState state, BlockPos target, ItemStack stack,
            @Nullable CompoundTag data) {
        // Only sets the state and loads data; Create's own first special-cases several kinds of
        // block.
        level.setBlock(target, state, 3);
        if (data == null) return;
        BlockEntity be = level.getBlockEntity(target);
        if (be != null) be.loadWithComponents(data, level.registryAccess());
    }
}
