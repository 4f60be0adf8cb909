// Stand-in for Sable: assembly helper; moves blocks by a transform, which post-move callbacks get.
package dev.ryanhcode.sable.api;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SubLevelAssemblyHelper {
    private static final int QUIET = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    // Moves each block, rotated, with its block entity's saved data to where the transform puts it.
    // The old cells are all cleared first and neighbours are not updated, so the blocks move as one.
    public static void moveBlocks(ServerLevel level, AssemblyTransform transform, Iterable<BlockPos> blocks) {
        Map<BlockPos, BlockState> states = new LinkedHashMap<>();
        Map<BlockPos, CompoundTag> data = new LinkedHashMap<>();
        for (BlockPos pos : blocks) {
            states.put(pos, level.getBlockState(pos).rotate(transform.getRotation()));
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) data.put(pos, be.saveWithoutMetadata(level.registryAccess()));
        }
        for (BlockPos pos : states.keySet()) level.setBlock(pos, Blocks.AIR.defaultBlockState(), QUIET);
        states.forEach((pos, state) -> {
            BlockPos to = transform.apply(pos);
            level.setBlock(to, state, QUIET);
            BlockEntity be = level.getBlockEntity(to);
            if (be != null && data.containsKey(pos)) {
                be.loadWithComponents(data.get(pos), level.registryAccess());
                level.sendBlockUpdated(to, state, state, QUIET);
            }
        });
    }

    // Maps pre-move block positions to post-move ones: rotate about the Y axis through the origin, then offset.
    public static class AssemblyTransform {
        private final ServerLevel level;
        private final Rotation rotation;
        private final BlockPos offset;

        public AssemblyTransform(ServerLevel level, Rotation rotation, BlockPos offset) {
            this.level = level;
            this.rotation = rotation;
            this.offset = offset;
        }

        public Rotation getRotation() {
            return rotation;
        }

        public ServerLevel getLevel() {
            return level;
        }

        public BlockPos apply(BlockPos pos) {
            Direction e = rotation.rotate(Direction.fromAxisAndDirection(Direction.Axis.X, Direction.AxisDirection.POSITIVE));
            Direction s = rotation.rotate(Direction.fromAxisAndDirection(Direction.Axis.Z, Direction.AxisDirection.POSITIVE));
            int x = pos.getX() * e.getStepX() + pos.getZ() * s.getStepX();
            int z = pos.getX() * e.getStepZ() + pos.getZ() * s.getStepZ();
            return new BlockPos(x + offset.getX(), pos.getY() + offset.getY(), z + offset.getZ());
        }
    }
}
