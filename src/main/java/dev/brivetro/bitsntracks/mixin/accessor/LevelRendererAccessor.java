/*
 * Reads LevelRenderer's private ticks field through bnt$getTicks and returns its value at each
 * call.
 */
package dev.brivetro.bitsntracks.mixin.accessor;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the renderer's tick counter. */
@Mixin(LevelRenderer.class)
public interface LevelRendererAccessor {
    @Accessor("ticks")
    int bnt$getTicks();
}
