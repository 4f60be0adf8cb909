/*
 * Extends BnB's client-side chain selection through hooks on its static methods. isActive is
 * hooked twice. At HEAD the grouser flag is reset and a tension-mode lever forces true. At RETURN
 * a held grouser forces true only if BnB said false, and sets the flag. That shared static flag
 * then tells clientTick to drop selections of foreign chains. onUse tries grouser fitting before
 * BnB's own handling.
 */
package dev.brivetro.bitsntracks.mixin;

import com.kipti.bnb.content.kinetics.cogwheel_chain.shape.CogwheelChainInteractionHandler;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.brivetro.bitsntracks.client.BntBeltClick;
import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.BntLeverMode;
import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Activates BnB's chain controller selection while a cog alignment lever in tension mode or a
 * grouser is held in the main hand.
 * <p>
 * With the lever, BnB's selection outline is not drawn. With grousers, which activate the
 * selection only when nothing else does, a selected controller is cleared unless it belongs to
 * one of our chains, and using it fits grousers when {@link BntBeltClick#fitGrousers} succeeds.
 */
@Mixin(value = CogwheelChainInteractionHandler.class, remap = false)
public class CogwheelChainInteractionHandlerMixin {

    /**
     * True only when the latest isActive call was activated solely by a held grouser; reset at the
     * start of each call.
     */
    @Unique
    private static boolean bnt$grousersOnly;

    @Shadow
    private static BlockPos selectedController;

    @Shadow
    private static void clearSelection() {
        throw new AssertionError();
    }

    @Inject(method = "isActive", at = @At("HEAD"), cancellable = true)
    private static void bnt$activateForLever(LocalPlayer player, CallbackInfoReturnable<Boolean> cir) {
        // Reset before the lever check. A lever returns at HEAD, and the RETURN hook sits on the
        // original method's returns, so it does not run then and the flag stays false.
        bnt$grousersOnly = false;
        if (bnt$tensionLever(player))
            cir.setReturnValue(true);
    }

    @Inject(method = "isActive", at = @At("RETURN"), cancellable = true)
    private static void bnt$activateForGrousers(LocalPlayer player, CallbackInfoReturnable<Boolean> cir) {
        // getReturnValueZ reads the boolean result without boxing. The flag is set only when BnB
        // itself declined and a grouser is in the main hand; an item BnB already accepts leaves it
        // false.
        if (!cir.getReturnValueZ() && player != null && player.getMainHandItem()
            .is(BitsNTracksItems.GROUSER.get())) {
            bnt$grousersOnly = true;
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "clientTick", at = @At("TAIL"))
    private static void bnt$selectOwnTracksForGrousers(CallbackInfo ci) {
        // Runs after BnB's tick logic, so a controller picked this tick is checked against the
        // client level and cleared if it is not one of our chains.
        if (bnt$grousersOnly && selectedController != null
            && !BntCogwheels.isOwnChain(Minecraft.getInstance().level, selectedController))
            clearSelection();
    }

    @Inject(method = "onUse", at = @At("HEAD"), cancellable = true)
    private static void bnt$fitGrousers(CallbackInfoReturnable<Boolean> cir) {
        // Grouser fitting is tried before BnB's use handling. Success returns true and skips BnB's
        // onUse; on failure BnB's handling runs as usual.
        if (BntBeltClick.fitGrousers())
            cir.setReturnValue(true);
    }

    @Inject(method = "drawCustomBlockSelection", at = @At("HEAD"), cancellable = true)
    private static void bnt$leaveOutlineToLever(PoseStack ms, MultiBufferSource buffer,
        Vec3 camera, CallbackInfo ci) {
        // Only the tension lever suppresses the outline; while grousers are held BnB still draws
        // it.
        if (bnt$tensionLever(Minecraft.getInstance().player))
            ci.cancel();
    }

    @Unique
    private static boolean bnt$tensionLever(LocalPlayer player) {
        // The mode is read from the held stack on every check, so switching modes takes effect at
        // once without separate state.
        return player != null && player.getMainHandItem().getItem() instanceof CogAlignmentLeverItem
            && CogAlignmentLeverItem.mode(player.getMainHandItem()) == BntLeverMode.TENSION;
    }
}
