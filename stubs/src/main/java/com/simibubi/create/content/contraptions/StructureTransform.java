// Stand-in for Create: a rotation about one axis plus a mirror, applied to directions and block entities.
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;

public class StructureTransform {
    public final BlockPos offset;
    public final Direction.Axis rotationAxis;
    public final Rotation rotation;
    public final Mirror mirror;

    public StructureTransform(BlockPos offset, Direction.Axis rotationAxis, Rotation rotation, Mirror mirror) {
        this.offset = offset;
        this.rotationAxis = rotationAxis;
        this.rotation = rotation;
        this.mirror = mirror;
    }

    public void apply(BlockEntity be) {
        if (be instanceof ITransformableBlockEntity itbe) itbe.transform(be, this);
    }

    public Direction rotateFacing(Direction facing) {
        if (facing.getAxis() == rotationAxis) return facing;
        // About Y the block rotation itself is used, so both agree.
        if (rotationAxis == Direction.Axis.Y) return rotation.rotate(facing);
        int turns = switch (rotation) {
            case NONE -> 0;
            case CLOCKWISE_90 -> 1;
            case CLOCKWISE_180 -> 2;
            case COUNTERCLOCKWISE_90 -> 3;
        };
        for (int i = 0; i < turns; i++) facing = clockwise(facing);
        return facing;
    }

    public Direction mirrorFacing(Direction facing) {
        return mirror.mirror(facing);
    }

    // A quarter turn clockwise seen from the positive end of the axis: v x axis.
    private Direction clockwise(Direction facing) {
        Vec3i n = facing.getNormal();
        int x = rotationAxis == Direction.Axis.X ? 0 : n.getY();
        int y = rotationAxis == Direction.Axis.X ? n.getZ() : -n.getX();
        int z = rotationAxis == Direction.Axis.X ? -n.getY() : 0;
        for (Direction d : Direction.values()) {
            Vec3i m = d.getNormal();
            if (m.getX() == x && m.getY() == y && m.getZ() == z) return d;
        }
        return facing;
    }
}
