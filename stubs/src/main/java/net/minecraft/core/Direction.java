// Stand-in for Minecraft: the six block faces with their axes and normals.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;

/**
 * Each face carries only its axis, sign and normal, while the game's enum adds 2D and 3D data
 * values, rotation and name lookups.
 */
public enum Direction implements StringRepresentable {
    DOWN(Axis.Y, AxisDirection.NEGATIVE, new Vec3i(0, -1, 0)),
    UP(Axis.Y, AxisDirection.POSITIVE, new Vec3i(0, 1, 0)),
    NORTH(Axis.Z, AxisDirection.NEGATIVE, new Vec3i(0, 0, -1)),
    SOUTH(Axis.Z, AxisDirection.POSITIVE, new Vec3i(0, 0, 1)),
    WEST(Axis.X, AxisDirection.NEGATIVE, new Vec3i(-1, 0, 0)),
    EAST(Axis.X, AxisDirection.POSITIVE, new Vec3i(1, 0, 0));

    private final Axis axis;
    private final AxisDirection axisDirection;
    private final Vec3i normal;

    Direction(Axis axis, AxisDirection axisDirection, Vec3i normal) {
        this.axis = axis;
        this.axisDirection = axisDirection;
        this.normal = normal;
    }

    public static Direction fromAxisAndDirection(Axis axis, AxisDirection dir) {
        return switch (axis) {
            case X -> dir == AxisDirection.POSITIVE ? EAST : WEST;
            case Y -> dir == AxisDirection.POSITIVE ? UP : DOWN;
            case Z -> dir == AxisDirection.POSITIVE ? SOUTH : NORTH;
        };
    }

    // The face whose normal has the largest dot product with v; NORTH for a zero vector.
    public static Direction getNearest(Vec3 v) {
        Direction best = NORTH;
        double max = Float.MIN_VALUE;
        for (Direction d : values()) {
            double dot = v.x * d.normal.getX() + v.y * d.normal.getY() + v.z * d.normal.getZ();
            if (dot > max) {
                max = dot;
                best = d;
            }
        }
        return best;
    }

    public Direction getOpposite() {
        // The lookup depends on the declaration order pairing opposite faces at ordinals 2k and
        // 2k+1, whereas the game keeps each face's opposite index.
        return values()[ordinal() ^ 1];
    }

    public Axis getAxis() {
        return axis;
    }

    public AxisDirection getAxisDirection() {
        return axisDirection;
    }

    public Vec3i getNormal() {
        return normal;
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public String getSerializedName() {
        return getName();
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        public String getName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        @Override
        public String getSerializedName() {
            return getName();
        }
    }

    public enum AxisDirection implements StringRepresentable {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }

        @Override
        public String getSerializedName() {
            return this == POSITIVE ? "positive" : "negative";
        }
    }
}
