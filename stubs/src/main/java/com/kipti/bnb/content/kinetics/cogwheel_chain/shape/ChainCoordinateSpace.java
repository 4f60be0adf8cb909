// Stand-in for Bits 'n' Bobs: maps controller-relative chain points to world space (through a sub-level pose).
package com.kipti.bnb.content.kinetics.cogwheel_chain.shape;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class ChainCoordinateSpace {
    private final Vec3 origin;
    private final @Nullable SubLevel subLevel;

    private ChainCoordinateSpace(Vec3 origin, @Nullable SubLevel subLevel) {
        this.origin = origin;
        this.subLevel = subLevel;
    }

    public static ChainCoordinateSpace forRender(Level level, BlockPos controller) {
        return new ChainCoordinateSpace(Vec3.atLowerCornerOf(controller),
                Sable.HELPER.getContaining(level, Vec3.atCenterOf(controller)));
    }

    public Vec3 toWorld(Vec3 local) {
        Vec3 plot = local.add(origin);
        return subLevel == null ? plot : subLevel.logicalPose().transformPosition(plot);
    }
}
