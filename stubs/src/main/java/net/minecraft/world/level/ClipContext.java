// Stand-in for Minecraft: a ray from one point to another and which block shape it tests; Sable's
// mixin interface is part of it, so the ray can pass through chosen sub-levels.
package net.minecraft.world.level;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.mixinterface.clip_overwrite.ClipContextExtension;
import dev.ryanhcode.sable.sublevel.SubLevel;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext implements ClipContextExtension {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final CollisionContext collisionContext;
    private Predicate<SubLevel> ignoring;

    /**
     * The fluid argument is dropped, unlike Minecraft's ClipContext, which keeps it for fluid
     * shapes.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext collisionContext) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.collisionContext = collisionContext;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    @Override
    public void sable$setSubLevelIgnoring(Predicate<SubLevel> ignoring) { this.ignoring = ignoring; }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        if (ignoring != null && level instanceof Level l) {
            SubLevel sub = Sable.HELPER.getContaining(l, Vec3.atCenterOf(pos));
            if (sub != null && ignoring.test(sub)) return Shapes.empty();
        }
        return block == Block.COLLIDER ? state.getCollisionShape(level, pos, collisionContext)
                : state.getShape(level, pos, collisionContext);
    }

    public enum Block { COLLIDER, OUTLINE }

    public enum Fluid { NONE }
}
