// Stand-in for Sable: a sub-level's rigid body. Nothing is simulated; the forces handed over are
// summed into the sub-level's applied total for tests to read.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

public class RigidBodyHandle {
    private final ServerSubLevel subLevel;

    private RigidBodyHandle(ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    public static RigidBodyHandle of(ServerSubLevel subLevel) {
        return new RigidBodyHandle(subLevel);
    }

    public void applyForcesAndReset(ForceTotal total) {
        subLevel.getAppliedForces().getLinear().add(total.getLinear());
        subLevel.getAppliedForces().getAngular().add(total.getAngular());
        total.getLinear().zero();
        total.getAngular().zero();
    }
}
