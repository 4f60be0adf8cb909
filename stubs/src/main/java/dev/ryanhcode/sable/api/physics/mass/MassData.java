// Stand-in for Sable: read-only mass properties of a body.
package dev.ryanhcode.sable.api.physics.mass;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3dc;
import org.joml.Vector3dc;

public interface MassData {
    double getMass();

    double getInverseMass();

    Matrix3dc getInertiaTensor();

    Matrix3dc getInverseInertiaTensor();

    @Nullable Vector3dc getCenterOfMass();

    default boolean isInvalid() {
        double m = getMass();
        return m <= 0 || Double.isNaN(m);
    }
}
