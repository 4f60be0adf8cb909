/*
 * The block entity of every flanged cogwheel: a Create kinetic block entity that also carries the
 * mod's per-cogwheel state (see KineticBlockEntityPhysicsAccess). It keeps the extra mass it adds
 * to a sub-level up to date on the server and, while its physics is on, files itself there for the
 * level's next physics step; it files itself for entity collision once it has a level,
 * feeds the client's wheel effects while it sits in a sub-level, and carries its stored state
 * through Create's structure transforms. When its physics flag flips, the suspension's extension,
 * drops, spring impulse and ground cast start again from rest.
 */
package dev.brivetro.bitsntracks.content;

import com.simibubi.create.content.contraptions.ITransformableBlockEntity;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.client.BntWheelEffects;
import dev.brivetro.bitsntracks.physics.BntCogwheelCollision;
import dev.brivetro.bitsntracks.physics.BntExtraMass;
import dev.brivetro.bitsntracks.physics.BntPhysicsEvents;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BntFlangedCogwheelBlockEntity extends KineticBlockEntity implements ITransformableBlockEntity {

    public BntFlangedCogwheelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        BntCogwheelCollision.track(this);
    }

    @Override
    public void tick() {
        super.tick();
        Level level = getLevel();
        if (level == null) return;
        if (!level.isClientSide) {
            BntExtraMass.tick(this);
            if (((KineticBlockEntityPhysicsAccess) this).bnt$isPhysicsEnabled()) BntPhysicsEvents.file(this);
            return;
        }
        SubLevel subLevel = Sable.HELPER.getContainingClient(this);
        if (subLevel != null) BntWheelEffects.tick(this, subLevel);
    }

    @Override
    public void setRemoved() {
        BntExtraMass.release(this);
        super.setRemoved();
    }

    @Override
    public void transform(BlockEntity be, StructureTransform transform) {
        BntCogwheelTransform.apply(this, transform);
    }

    /** Called with the incoming state while this entity still holds the old one. */
    public void stateChanging(BlockState incoming) {
        if (BntFlangedCogwheelBlock.physics(getBlockState()) == BntFlangedCogwheelBlock.physics(incoming)) return;
        KineticBlockEntityPhysicsAccess access = (KineticBlockEntityPhysicsAccess) this;
        // Set twice so the render interpolation starts from rest as well.
        access.bnt$setExtension(0);
        access.bnt$setExtension(0);
        access.bnt$setRawDrop(-1, 0);
        access.bnt$setGroundDrop(-1, 0);
        access.bnt$setSpringImpulse(0);
        access.bnt$setLiftedUp(false);
        access.bnt$setTerrainCast(null);
    }
}
