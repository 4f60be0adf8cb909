// Stand-in for Sable: assembly helper; only the transform handed to post-move callbacks.
package dev.ryanhcode.sable.api;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Rotation;

public class SubLevelAssemblyHelper {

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
