// Stand-in for Sable: math helpers.
package dev.ryanhcode.sable.util;

import org.joml.Matrix3d;
import org.joml.Vector3dc;

public class SableMathUtils {
    // Adds the inertia of a point mass at offset: mass * (|r|^2 I - r r^T).
    public static Matrix3d fmaInertiaTensor(Vector3dc r, double mass, Matrix3d dest) {
        double x = r.x(), y = r.y(), z = r.z(), sq = x * x + y * y + z * z;
        return dest.add(new Matrix3d(
                sq - x * x, -x * y, -x * z,
                -y * x, sq - y * y, -y * z,
                -z * x, -z * y, sq - z * z).scale(mass));
    }
}
