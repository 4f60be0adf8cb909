// Stand-in for Sable: read-only pose mapping plot-local to world: orientation * (p - rotationPoint) + position.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public interface Pose3dc {
    Vector3dc position();

    Quaterniondc orientation();

    Vector3dc rotationPoint();

    default Vector3d transformPosition(Vector3dc p, Vector3d dest) {
        return orientation().transform(dest.set(p).sub(rotationPoint())).add(position());
    }

    default Vector3d transformPositionInverse(Vector3d p) {
        return orientation().transformInverse(p.sub(position())).add(rotationPoint());
    }

    default Vector3d transformNormal(Vector3d n) {
        return orientation().transform(n);
    }

    default Vector3d transformNormalInverse(Vector3d n) {
        return orientation().transformInverse(n);
    }

    default Vec3 transformPosition(Vec3 p) {
        return vec(transformPosition(new Vector3d(p.x, p.y, p.z), new Vector3d()));
    }

    default Vec3 transformNormalInverse(Vec3 n) {
        return vec(transformNormalInverse(new Vector3d(n.x, n.y, n.z)));
    }

    private static Vec3 vec(Vector3dc v) {
        return new Vec3(v.x(), v.y(), v.z());
    }
}
