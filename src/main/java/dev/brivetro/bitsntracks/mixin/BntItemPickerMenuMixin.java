/*
 * Records, at the start of every scroll of the creative item menu, the row index that the scroll
 * position maps to, in a static field of BntCreativeTabHelper shared with the tab helper.
 */
package dev.brivetro.bitsntracks.mixin;

import dev.brivetro.bitsntracks.client.BntCreativeTabHelper;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Remembers the row the creative item menu is scrolled to
 */
@Mixin(CreativeModeInventoryScreen.ItemPickerMenu.class)
public abstract class BntItemPickerMenuMixin {

    @Shadow
    protected abstract int getRowIndexForScroll(float scroll);

    /**
     * At HEAD the row is computed from the requested scroll value, so the stored row matches the
     * target position even before scrollTo applies it.
     */
    @Inject(method = "scrollTo", at = @At("HEAD"))
    private void bnt$rememberRow(float scroll, CallbackInfo ci) {
        BntCreativeTabHelper.currentRow = getRowIndexForScroll(scroll);
    }
}
