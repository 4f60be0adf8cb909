/*
 * Declares four unbound in-game key mappings under the mod's category, registers them through
 * NeoForge's key mapping event, and lets callers count queued presses.
 */
package dev.brivetro.bitsntracks.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/** The tools' own key mappings: step keys adjust the tool in hand, mode keys switch its mode. */
@OnlyIn(Dist.CLIENT)
public final class BntToolKeys {
    private BntToolKeys() {}

    private static final String CATEGORY = "key.categories.bits_n_tracks";

    /** Unbound by default. */
    public static final KeyMapping NEXT_MODE = key("next_mode");
    public static final KeyMapping PREVIOUS_MODE = key("previous_mode");
    public static final KeyMapping STEP_UP = key("step_up");
    public static final KeyMapping STEP_DOWN = key("step_down");

    /**
     * Builds the translation key "key.bits_n_tracks." plus name, with the IN_GAME conflict context
     * and no default key, under the shared category.
     */
    private static KeyMapping key(String name) {
        return new KeyMapping(
                "key.bits_n_tracks." + name,
                KeyConflictContext.IN_GAME,
                InputConstants.UNKNOWN,
                CATEGORY
        );
    }

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(NEXT_MODE);
        event.register(PREVIOUS_MODE);
        event.register(STEP_UP);
        event.register(STEP_DOWN);
    }

    /** Drains a key's press backlog, so each press counts once. */
    static int presses(KeyMapping key) {
        int count = 0;
        // Each consumeClick uses up one queued click, so the loop returns the number queued since
        // the last drain and leaves none behind.
        while (key.consumeClick()) {
            count++;
        }
        return count;
    }
}
