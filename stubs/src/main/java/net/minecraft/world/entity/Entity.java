// Stand-in for Minecraft: an entity with a position, a bounding box, attachments and block collision.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

/**
 * Every entity here has a fixed 0.6 by 1.8 box from setPos, whatever its kind, where Minecraft
 * sizes the box from the entity's dimensions.
 */
public class Entity implements IAttachmentHolder {
    private static final double EPS = 1.0E-7;
    private final Level level;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private Vec3 position = Vec3.ZERO;
    private AABB bb;
    public int tickCount;

    public Entity(Level level) {
        this.level = level;
        setPos(0, 0, 0);
    }

    public Level level() { return level; }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(getX()), (int) Math.floor(getY()), (int) Math.floor(getZ()));
    }

    public AABB getBoundingBox() { return bb; }
    public float maxUpStep() { return 0f; }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }

    /** Moves by the movement left after collision. */
    public void move(Vec3 movement) {
        // Unlike Minecraft's move, takes no mover type and skips step-up, entity and world-border
        // collisions; only block shapes clip the movement.
        Vec3 m = collide(movement);
        setPos(getX() + m.x, getY() + m.y, getZ() + m.z);
    }

    // Clips the movement against the collision shapes in the swept box: Y first, then the larger horizontal axis.
    private Vec3 collide(Vec3 movement) {
        AABB box = getBoundingBox();
        List<VoxelShape> list = level().getBlockCollisions(this, box.expandTowards(movement));
        double dy = clipAxis(Direction.Axis.Y, box, movement.y, list);
        box = box.move(0, dy, 0);
        boolean zFirst = Math.abs(movement.x) < Math.abs(movement.z);
        double dz = 0;
        if (zFirst) {
            dz = clipAxis(Direction.Axis.Z, box, movement.z, list);
            box = box.move(0, 0, dz);
        }
        double dx = clipAxis(Direction.Axis.X, box, movement.x, list);
        box = box.move(dx, 0, 0);
        if (!zFirst) dz = clipAxis(Direction.Axis.Z, box, movement.z, list);
        return new Vec3(dx, dy, dz);
    }

    private static double clipAxis(Direction.Axis axis, AABB box, double d, Iterable<VoxelShape> shapes) {
        if (d == 0) return 0;
        for (VoxelShape shape : shapes)
            for (AABB b : shape.toAabbs()) {
                boolean overlap = true;
                for (Direction.Axis o : Direction.Axis.values())
                    if (o != axis && (b.max(o) <= box.min(o) + EPS || b.min(o) >= box.max(o) - EPS)) overlap = false;
                if (!overlap) continue;
                if (d > 0 && b.min(axis) >= box.max(axis) - EPS) d = Math.min(d, b.min(axis) - box.max(axis));
                else if (d < 0 && b.max(axis) <= box.min(axis) + EPS) d = Math.max(d, b.max(axis) - box.min(axis));
            }
        return d;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return (T) attachments.computeIfAbsent(type.get(), t -> t.defaultValue());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return (T) attachments.put(type.get(), value);
    }
}
