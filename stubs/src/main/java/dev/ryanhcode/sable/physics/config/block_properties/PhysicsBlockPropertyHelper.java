// Stand-in for Sable: per-block physics properties; friction 1.0 unless the host sets one.
package dev.ryanhcode.sable.physics.config.block_properties;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class PhysicsBlockPropertyHelper {
    private static final Map<Block, Double> FRICTION = new HashMap<>();

    public static double getFriction(BlockState state) {
        return FRICTION.getOrDefault(state.getBlock(), 1.0);
    }

    public static void setFriction(Block block, double friction) {
        FRICTION.put(block, friction);
    }
}
