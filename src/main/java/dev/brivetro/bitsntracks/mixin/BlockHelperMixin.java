/*
 * Wraps the whole of Create's schematic block placement, so everything that placement does runs
 * inside BntCogwheels.print.
 */
package dev.brivetro.bitsntracks.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.simibubi.create.foundation.utility.BlockHelper;

import dev.brivetro.bitsntracks.content.BntCogwheels;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Marks every block placed from a schematic as printed
 */
@Mixin(value = BlockHelper.class, remap = false)
public abstract class BlockHelperMixin {

    @WrapMethod(method = "placeSchematicBlock")
    private static void bnt$markPrinted(Level level, BlockState state, BlockPos target, ItemStack stack,
        CompoundTag data, Operation<Void> original) {
        // The original call with its arguments unchanged is handed to print as a callback, so
        // placement happens only when print invokes it. The level is published for the chain
        // types' refusal while the print lasts.
        BntCogwheels.setPlacementLevel(level);
        try {
            BntCogwheels.print(() -> original.call(level, state, target, stack, data));
        } finally {
            BntCogwheels.setPlacementLevel(null);
        }
    }
}
