/*
 * The tick clock that per-tick physics caches are stamped with. Server levels and the client's own
 * level tell the time by their game time. Any other client-side level is a Ponder scene's, whose
 * game time the game does not advance (a Ponder screen may even pause the game), so those count
 * client ticks instead, which keep coming; onClientTick is registered on the client by FML's scan.
 */
package dev.brivetro.bitsntracks.physics;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** A tick counter that also runs inside Ponder's scene levels. */
@EventBusSubscriber(value = Dist.CLIENT)
public final class BntPonderPhysics {

    /** Client ticks since the game started. */
    private static long clientTicks;

    private BntPonderPhysics() {}

    /** The current tick of {@code level}; it changes exactly once per tick that level runs. */
    public static long clock(final Level level) {
        // Minecraft is only reached on the client, so a dedicated server never loads it.
        return level.isClientSide && level != Minecraft.getInstance().level ? clientTicks : level.getGameTime();
    }

    @SubscribeEvent
    public static void onClientTick(final ClientTickEvent.Post event) {
        clientTicks++;
    }
}
