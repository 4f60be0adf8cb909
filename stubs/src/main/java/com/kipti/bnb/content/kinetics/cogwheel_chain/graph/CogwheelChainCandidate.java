// Stand-in for Bits 'n' Bobs: how a block state could join a chain (null when it cannot).
package com.kipti.bnb.content.kinetics.cogwheel_chain.graph;

import com.kipti.bnb.registry.core.BnbTags;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.jetbrains.annotations.Nullable;

public record CogwheelChainCandidate(Direction.Axis axis, boolean isLarge, boolean hasSmallCogwheelOffset) {

    public static @Nullable CogwheelChainCandidate getForBlock(BlockState state) {
        boolean smallFlanged = BnbTags.BnbBlockTags.SMALL_FLANGED_COGWHEEL.matches(state);
        if (!(state.getBlock() instanceof ICogWheel) && !smallFlanged) return null;
        boolean large = state.getBlock() instanceof ICogWheel cog && cog.isLargeCog();
        Direction.Axis axis = state.hasProperty(BlockStateProperties.AXIS)
                ? state.getValue(BlockStateProperties.AXIS) : Direction.Axis.Y;
        return new CogwheelChainCandidate(axis, large, smallFlanged);
    }
}
