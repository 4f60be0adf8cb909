// Stand-in for Sable: server-side sub-level with its mass tracker.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.PhysicsPipelineBody;
import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.api.physics.mass.MassTracker;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class ServerSubLevel extends SubLevel implements PhysicsPipelineBody {
    private final MassTracker massTracker = new MassTracker();
    private final ForceTotal applied = new ForceTotal();
    private boolean removed;

    public ServerSubLevel(ServerLevel level, BlockPos min, BlockPos max) {
        super(level, min, max);
    }

    @Override
    public ServerLevel getLevel() {
        return (ServerLevel) super.getLevel();
    }

    public MassTracker getMassTracker() {
        return massTracker;
    }

    public MassTracker getSelfMassTracker() {
        return massTracker;
    }

    // stand-in: nothing is simulated; RigidBodyHandle sums the impulses handed over here for tests to read
    public ForceTotal getAppliedForces() {
        return applied;
    }

    public boolean isRemoved() {
        return removed;
    }

    // stand-in: marks removed and unregisters from Sable.HELPER
    public void remove() {
        removed = true;
        Sable.HELPER.remove(this);
    }
}
