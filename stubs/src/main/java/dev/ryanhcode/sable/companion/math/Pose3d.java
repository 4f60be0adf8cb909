// Stand-in for Sable: a mutable pose (the accessors hand out the live vectors).
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class Pose3d implements Pose3dc {
    private final Vector3d position = new Vector3d();
    private final Quaterniond orientation = new Quaterniond();
    private final Vector3d rotationPoint = new Vector3d();

    public Pose3d() {}

    public Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint) {
        this.position.set(position);
        this.orientation.set(orientation);
        this.rotationPoint.set(rotationPoint);
    }

    @Override
    public Vector3d position() {
        return position;
    }

    @Override
    public Quaterniond orientation() {
        return orientation;
    }

    @Override
    public Vector3d rotationPoint() {
        return rotationPoint;
    }
}
