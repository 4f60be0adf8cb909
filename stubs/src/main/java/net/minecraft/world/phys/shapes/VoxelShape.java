// Stand-in for Minecraft: a block shape as a union of boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    /**
     * Boxes come back exactly as they were added, overlaps included, while Minecraft rebuilds them
     * from its voxel grid and merges adjacent boxes.
     */
    public List<AABB> toAabbs() { return boxes; }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (AABB a : boxes) {
            b[0] = Math.min(b[0], a.minX); b[1] = Math.min(b[1], a.minY); b[2] = Math.min(b[2], a.minZ);
            b[3] = Math.max(b[3], a.maxX); b[4] = Math.max(b[4], a.maxY); b[5] = Math.max(b[5], a.maxZ);
        }
        return new AABB(b[0], b[1], b[2], b[3], b[4], b[5]);
    }

    public VoxelShape move(double dx, double dy, double dz) {
        return Shapes.of(boxes.stream().map(b -> b.move(dx, dy, dz)).toList());
    }

    /** The nearest hit of the segment on this shape placed at pos; inside when from lies within it; null on a miss. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 d = to.subtract(from);
        if (d.lengthSqr() < 1.0E-7) return null;
        double best = 2;
        Direction face = null;
        for (AABB box : boxes) {
            AABB b = box.move(pos);
            if (from.x > b.minX && from.x < b.maxX && from.y > b.minY && from.y < b.maxY && from.z > b.minZ && from.z < b.maxZ)
                return new BlockHitResult(from, Direction.getNearest(d).getOpposite(), pos, true);
            double enter = -Double.MAX_VALUE, exit = Double.MAX_VALUE;
            Direction f = null;
            for (Direction.Axis a : Direction.Axis.values()) {
                double o = from.get(a), v = d.get(a);
                if (v == 0) {
                    if (o < b.min(a) || o > b.max(a)) exit = -1;
                    continue;
                }
                double t1 = (b.min(a) - o) / v, t2 = (b.max(a) - o) / v;
                if (Math.min(t1, t2) > enter) {
                    enter = Math.min(t1, t2);
                    f = Direction.fromAxisAndDirection(a, v > 0 ? Direction.AxisDirection.NEGATIVE : Direction.AxisDirection.POSITIVE);
                }
                exit = Math.min(exit, Math.max(t1, t2));
            }
            if (f != null && enter <= exit && enter >= 0 && enter < best) {
                best = enter;
                face = f;
            }
        }
        return face == null || best > 1 ? null : new BlockHitResult(from.add(d.scale(best)), face, pos, false);
    }
}
