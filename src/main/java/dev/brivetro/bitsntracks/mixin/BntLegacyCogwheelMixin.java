/*
 * Detects legacy cogwheel data when a kinetic block entity reads save data and converts it at the
 * end of a tick. read fills a per-instance field, and tick hands that field's tag, or null, to
 * BntLegacyCogwheels.convert, clearing the field first so each remembered tag is converted at most
 * once.
 */
package dev.brivetro.bitsntracks.mixin;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.brivetro.bitsntracks.content.BntLegacyCogwheels;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Converts legacy cogwheels. A copy of the tag read from save data is kept when it marks the block
 * entity as legacy, and the conversion runs at the end of the next tick.
 */
@Mixin(KineticBlockEntity.class)
public abstract class BntLegacyCogwheelMixin {

    /**
     * Non-null only from a legacy save read until the next tick; never set by a client packet.
     */
    @Unique
    private CompoundTag bnt$legacyTag;

    @Inject(method = "read", at = @At("RETURN"))
    private void bnt$rememberLegacy(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket,
        CallbackInfo ci) {
        // Client sync packets are skipped. The tag is copied so that later changes to the passed
        // tag do not alter the remembered one.
        if (!clientPacket && BntLegacyCogwheels.isLegacy((KineticBlockEntity) (Object) this, tag))
            bnt$legacyTag = tag.copy();
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void bnt$convertLegacy(CallbackInfo ci) {
        KineticBlockEntity self = (KineticBlockEntity) (Object) this;
        // The second check also converts block entities that report as legacy without a remembered
        // tag; convert then receives null.
        if (bnt$legacyTag != null || BntLegacyCogwheels.isLegacy(self, null)) {
            CompoundTag legacy = bnt$legacyTag;
            // Cleared before convert runs, so a conversion that throws is not repeated with the
            // same tag on the next tick.
            bnt$legacyTag = null;
            BntLegacyCogwheels.convert(self, legacy);
        }
    }
}
