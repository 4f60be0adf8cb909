/*
 * Plays short, non-positional UI sounds through the client sound manager as feedback for tool
 * interaction. navigate plays the step sound at a pitch chosen by the caller, such as MODE, AXIS
 * or SCOPE; select and arm share the click sound and differ only in pitch; refuse plays the deny
 * sound.
 */
package dev.brivetro.bitsntracks.client;

import dev.brivetro.bitsntracks.interaction.BntToolSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * UI sound cues for tool interaction: navigation steps, selection clicks,
 * arming and refusal.
 */
@OnlyIn(Dist.CLIENT)
public final class BntToolCues {

    /** Navigation pitches. */
    public static final float MODE = 1.0f;

    /**
     * Each navigation kind has its own pitch, so the kinds can be told apart by ear.
     */
    public static final float AXIS = 1.2f;

    public static final float SCOPE = 0.85f;

    private static final float STEP_VOLUME = 0.5f;
    private static final float CLICK_VOLUME = 0.25f;

    private static final float SELECT_PITCH = 1.3f;

    private static final float DESELECT_PITCH = 1.0f;

    private static final float ARM_PITCH = 0.7f;

    private BntToolCues() {}

    public static void navigate(float pitch) {
        play(BntToolSounds.step(), pitch, STEP_VOLUME);
    }

    public static void select(boolean selected) {
        // Selecting clicks higher than deselecting, and arming is lower still at 0.7.
        play(BntToolSounds.click(), selected ? SELECT_PITCH : DESELECT_PITCH, CLICK_VOLUME);
    }

    public static void arm() {
        play(BntToolSounds.click(), ARM_PITCH, CLICK_VOLUME);
    }

    public static void refuse() {
        // Refusal uses its own fixed pitch of 0.8 and volume of 0.6.
        play(BntToolSounds.deny(), BntToolSounds.REFUSE_PITCH, BntToolSounds.REFUSE_VOLUME);
    }

    private static void play(SoundEvent sound, float pitch, float volume) {
        // forUI takes pitch before volume.
        Minecraft.getInstance()
                .getSoundManager()
                .play(SimpleSoundInstance.forUI(sound, pitch, volume));
    }
}
