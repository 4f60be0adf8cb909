// Stand-in for Minecraft: quarter turns around the Y axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    /** Turns a horizontal direction clockwise (seen from above) ordinal() times; up and down stay. */
    public Direction rotate(Direction d) {
        if (d.getAxis() == Direction.Axis.Y) return d;
        int x = d.getStepX(), z = d.getStepZ();
        for (int i = 0; i < ordinal(); i++) {
            int t = x;
            x = -z;
            z = t;
        }
        return Direction.getNearest(new Vec3(x, 0, z));
    }
}
