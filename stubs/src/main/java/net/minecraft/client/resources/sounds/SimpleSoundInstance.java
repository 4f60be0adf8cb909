// Stand-in for Minecraft: a plain sound with its event, pitch and volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent event;
    private final float pitch;
    /**
     * Volume is stored but never read here, whereas the game's sound instances return it from
     * getVolume().
     */
    private final float volume;

    private SimpleSoundInstance(SoundEvent event, float pitch, float volume) {
        this.event = event;
        this.pitch = pitch;
        this.volume = volume;
    }

    public static SimpleSoundInstance forUI(SoundEvent event, float pitch, float volume) {
        return new SimpleSoundInstance(event, pitch, volume);
    }

    public SoundEvent getEvent() {
        return event;
    }

    public float getPitch() {
        return pitch;
    }
}
