/*
 * Holds the fixed texture locations for each chain and belt style, along with the grouser texture.
 */
package dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain;

import dev.brivetro.bitsntracks.BitsNTracks;

import net.minecraft.resources.ResourceLocation;

public final class BntChainTextures {

    /**
     * Each belt style has a regular and a _WIDE texture, and callers decide which of the pair to
     * use.
     */
    public static final ResourceLocation TRACK_BELT = BitsNTracks.asResource("textures/block/track_belt.png");
    public static final ResourceLocation TRACK_BELT_WIDE = BitsNTracks.asResource("textures/block/track_belt_wide.png");
    public static final ResourceLocation INDUSTRIAL_BELT = BitsNTracks.asResource("textures/block/industrial_belt.png");
    public static final ResourceLocation INDUSTRIAL_BELT_WIDE = BitsNTracks.asResource("textures/block/industrial_belt_wide.png");
    public static final ResourceLocation TANK_TREAD = BitsNTracks.asResource("textures/block/tank_tread.png");
    public static final ResourceLocation TANK_TREAD_WIDE = BitsNTracks.asResource("textures/block/tank_tread_wide.png");
    /**
     * BntGrouserModel uses this texture for its EMPTY model, and also whenever grouser.json names
     * no direct texture.
     */
    public static final ResourceLocation GROUSER = BitsNTracks.asResource("textures/block/grouser.png");

    private BntChainTextures() {}
}
