// Stand-in for Create: the sound entries the mod plays.
package com.simibubi.create;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class AllSoundEvents {
    public static final SoundEntry SCROLL_VALUE = new SoundEntry("scroll_value");
    public static final SoundEntry DENY = new SoundEntry("deny");
    public static final SoundEntry CONFIRM = new SoundEntry("confirm");

    public static class SoundEntry {
        private final SoundEvent event;

        SoundEntry(String name) {
            // Made here without registering it, whereas Create's entries are registered sound
            // events.
            event = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("create", name));
        }

        public SoundEvent getMainEvent() {
            return event;
        }
    }
}
