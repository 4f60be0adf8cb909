/*
 * Files every constraint Sable's Rapier physics pipeline adds, with the handle it hands back, with
 * BntSubLevelLinks, which keeps those joining two sub-levels and carrying load so the physics step
 * can treat the sub-levels they join as one assembly.
 */
package dev.brivetro.bitsntracks.mixin;

import dev.brivetro.bitsntracks.physics.BntSubLevelLinks;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline")
public abstract class BntSubLevelLinkMixin {

    /** At RETURN the handle is known; a failed add hands back none, which record skips. */
    @Inject(method = "addConstraint(Ldev/ryanhcode/sable/sublevel/ServerSubLevel;Ldev/ryanhcode/sable/sublevel/ServerSubLevel;"
        + "Ldev/ryanhcode/sable/api/physics/constraint/PhysicsConstraintConfiguration;)"
        + "Ldev/ryanhcode/sable/api/physics/constraint/PhysicsConstraintHandle;", at = @At("RETURN"))
    private void bnt$recordLink(ServerSubLevel a, ServerSubLevel b, PhysicsConstraintConfiguration<?> configuration,
        CallbackInfoReturnable<PhysicsConstraintHandle> cir) {
        BntSubLevelLinks.record((PhysicsPipeline) this, a, b, configuration, cir.getReturnValue());
    }
}
