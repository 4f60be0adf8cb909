// Stand-in for Sable: blocks stored in a plot of a level, placed in the world by a pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class SubLevel {
    private final Level level;
    private final BlockPos min;
    private final BlockPos max;
    private final Pose3d pose = new Pose3d();

    // min/max: inclusive plot corners; the pose rotates about the plot centre and starts at identity
    protected SubLevel(Level level, BlockPos min, BlockPos max) {
        this.level = level;
        this.min = min;
        this.max = max;
        pose.rotationPoint().set((min.getX() + max.getX() + 1) / 2.0, (min.getY() + max.getY() + 1) / 2.0,
                (min.getZ() + max.getZ() + 1) / 2.0);
        pose.position().set(pose.rotationPoint());
    }

    public Level getLevel() {
        return level;
    }

    public Pose3d logicalPose() {
        return pose;
    }

    public boolean plotContains(double x, double y, double z) {
        return x >= min.getX() && x < max.getX() + 1 && y >= min.getY() && y < max.getY() + 1
                && z >= min.getZ() && z < max.getZ() + 1;
    }
}
