// Stand-in for Sable: sums block masses into mass, centre of mass and inertia about that centre.
package dev.ryanhcode.sable.api.physics.mass;

import dev.ryanhcode.sable.util.SableMathUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3d;
import org.joml.Matrix3dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class MassTracker implements MassData {
    private double mass;
    private final Vector3d moment = new Vector3d();
    // inertia about the plot origin; linear in the added masses, so negative masses take blocks back out
    private final Matrix3d originInertia = new Matrix3d().zero();

    // blockInertia: the block's own diagonal inertia about its centre; null means a solid unit cube
    public void addBlockMass(BlockGetter level, BlockState state, BlockPos pos, double mass, @Nullable Vec3 blockInertia) {
        Vector3d centre = new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        this.mass += mass;
        moment.fma(mass, centre);
        Matrix3d own = new Matrix3d().zero();
        if (blockInertia == null) own.m00(mass / 6).m11(mass / 6).m22(mass / 6);
        else own.m00(blockInertia.x).m11(blockInertia.y).m22(blockInertia.z);
        originInertia.add(own);
        SableMathUtils.fmaInertiaTensor(centre, mass, originInertia);
    }

    @Override
    public double getMass() {
        return mass;
    }

    @Override
    public double getInverseMass() {
        return mass == 0 ? 0 : 1 / mass;
    }

    @Override
    public Matrix3dc getInertiaTensor() {
        Matrix3d about = new Matrix3d(originInertia);
        Vector3dc com = getCenterOfMass();
        if (com != null) SableMathUtils.fmaInertiaTensor(com, -mass, about);
        return about;
    }

    @Override
    public Matrix3dc getInverseInertiaTensor() {
        return getInertiaTensor().invert(new Matrix3d());
    }

    @Override
    public @Nullable Vector3dc getCenterOfMass() {
        return mass == 0 ? null : moment.div(mass, new Vector3d());
    }
}
