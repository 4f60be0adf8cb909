// Stand-in for Sable: accumulates impulses as a linear total and a torque about the origin.
package dev.ryanhcode.sable.api.physics.force;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ForceTotal {
    private final Vector3d linear = new Vector3d();
    private final Vector3d angular = new Vector3d();

    public void applyImpulseAtPoint(Vector3dc point, Vector3dc impulse) {
        linear.add(impulse);
        angular.add(point.cross(impulse, new Vector3d()));
    }

    public Vector3d getLinear() {
        return linear;
    }

    public Vector3d getAngular() {
        return angular;
    }

    public void reset() {
        linear.zero();
        angular.zero();
    }
}
