// Stand-in for Sable: finds sub-levels by level and plot position; host hooks add/remove/velocity/riding.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ActiveSableCompanion {
    private final Map<Level, List<SubLevel>> byLevel = new WeakHashMap<>();
    private final Map<SubLevel, Vector3d> velocities = new WeakHashMap<>();
    private final Map<Entity, SubLevel> riding = new WeakHashMap<>();

    public void add(SubLevel subLevel) {
        byLevel.computeIfAbsent(subLevel.getLevel(), l -> new ArrayList<>()).add(subLevel);
    }

    public void remove(SubLevel subLevel) {
        List<SubLevel> list = byLevel.get(subLevel.getLevel());
        if (list != null) list.remove(subLevel);
    }

    public void setVelocity(SubLevel subLevel, Vector3dc velocity) {
        velocities.put(subLevel, new Vector3d(velocity));
    }

    public void setRiding(Entity entity, @Nullable SubLevel subLevel) {
        if (subLevel == null) riding.remove(entity);
        else riding.put(entity, subLevel);
    }

    private @Nullable SubLevel find(@Nullable Level level, double x, double y, double z) {
        if (level == null) return null;
        for (SubLevel s : byLevel.getOrDefault(level, List.of())) {
            if (s.plotContains(x, y, z)) return s;
        }
        return null;
    }

    public @Nullable SubLevel getContaining(Level level, Vec3 pos) {
        return find(level, pos.x, pos.y, pos.z);
    }

    public @Nullable SubLevel getContaining(BlockEntity be) {
        BlockPos p = be.getBlockPos();
        return find(be.getLevel(), p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5);
    }

    public @Nullable ClientSubLevel getContainingClient(BlockEntity be) {
        return getContaining(be) instanceof ClientSubLevel c ? c : null;
    }

    public Vector3d getVelocity(Level level, Vector3dc pos) {
        SubLevel s = find(level, pos.x(), pos.y(), pos.z());
        Vector3d v = s == null ? null : velocities.get(s);
        return v == null ? new Vector3d() : new Vector3d(v);
    }

    public @Nullable SubLevel getTrackingOrVehicleSubLevel(Entity entity) {
        SubLevel s = riding.get(entity);
        return s != null ? s : getContaining(entity.level(), entity.position());
    }
}
