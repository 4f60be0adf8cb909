// Stand-in for Sable: accumulates impulses as a linear total and an angular one.
package dev.ryanhcode.sable.api.physics.force;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ForceTotal {
    private final Vector3d linear = new Vector3d();
    private final Vector3d angular = new Vector3d();

    public void applyLinearAndAngularImpulse(Vector3dc linear, Vector3dc angular) {
        this.linear.add(linear);
        this.angular.add(angular);
    }

    public Vector3d getLinear() {
        return linear;
    }

    public Vector3d getAngular() {
        return angular;
    }
}
