// Stand-in for Sable: a server level's physics system, made on first use, holding its pipeline.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerLevel;
import org.jetbrains.annotations.Nullable;

public class SubLevelPhysicsSystem {
    private static final Map<ServerLevel, SubLevelPhysicsSystem> SYSTEMS = new WeakHashMap<>();

    private final PhysicsPipeline pipeline = new RapierPhysicsPipeline();

    public static synchronized @Nullable SubLevelPhysicsSystem get(ServerLevel level) {
        return SYSTEMS.computeIfAbsent(level, l -> new SubLevelPhysicsSystem());
    }

    public PhysicsPipeline getPipeline() {
        return pipeline;
    }
}
