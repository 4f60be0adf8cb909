/*
 * Applies one tighten-or-loosen step to a chain's belt tension when a client asks for it. Every
 * check runs before BntBeltTension is touched, so a rejected packet leaves no trace. The value
 * read before the step is compared with the value step returns to choose between the refusal sound
 * and the adjust sound.
 */
package dev.brivetro.bitsntracks.interaction;

import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntBeltTension;
import dev.brivetro.bitsntracks.index.BitsNTracksAdvancements;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Server half of {@link BntBeltTensionPayload}. The player must be holding the lever and be within reach of the
 * track; a step that leaves {@link BntBeltTension} unchanged is refused. */
public final class BntBeltTensionHandler {
    private BntBeltTensionHandler() {}

    public static void applyFromClient(Player player, BntBeltTensionPayload payload) {
        if (player == null) return;
        Level level = player.level();
        BlockPos controllerPos = payload.controllerPos();
        // The client-side guard keeps this to the server's world, and the loaded check stops a
        // packet naming a far position from forcing a chunk load.
        if (level.isClientSide || !level.isLoaded(controllerPos)) return;
        if (!player.getMainHandItem().is(BitsNTracksItems.COG_ALIGNMENT_LEVER.get())) return;
        if (!BntCogwheels.isOwnChain(level, controllerPos)) return;
        if (!BntReach.track(level, player, controllerPos)) return;
        // Read before stepping, because step returns only the new value and an equal result is the
        // only sign that nothing changed.
        float before = BntBeltTension.at(level, controllerPos);
        float after = BntBeltTension.step(level, controllerPos, payload.tighten());
        // An unchanged value gets the refusal sound and no advancement, even when tightening was
        // asked for.
        if (after == before) BntToolSounds.refuse(player);
        else {
            BntToolSounds.adjust(level, controllerPos, after);
            // tightening earns the advancement
            if (payload.tighten()) BitsNTracksAdvancements.TENSION.award(player);
        }
    }
}
