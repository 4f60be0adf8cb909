/*
 * Holds the latest tool status line on the client and sends new ones from the server. The server
 * calls send; the client handler calls receive, which stores the line and its arrival time; the
 * display polls current, which hides a line once it is three seconds old; clear drops it early.
 */
package dev.brivetro.bitsntracks.interaction;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/** Status lines for the cogwheel tools, pushed from the server and shown only while fresh. */
public final class BntToolMessages {

    /** How long a line stays shown. */
    private static final long SHOWN_MILLIS = 3000;

    /** The newest line. Written and read on different threads, hence volatile. */
    private static volatile Component latest;
    /**
     * Arrival time from Util.getMillis, compared only against later readings of the same clock.
     */
    private static volatile long shownAt;

    private BntToolMessages() {}

    /** Server side: send this line to the player. */
    public static void send(Player player, Component message) {
        // For any Player that is not a ServerPlayer, such as the client's own player, nothing is
        // sent.
        if (player instanceof ServerPlayer serverPlayer)
            PacketDistributor.sendToPlayer(serverPlayer, new BntToolMessagePayload(message));
    }

    /** Client side: take this line and hold it. */
    public static void receive(Component message) {
        latest = message;
        shownAt = Util.getMillis();
    }

    /** The line to show, or null once it has been shown long enough. */
    public static Component current() {
        Component message = latest;
        // The line is read once into a local so the null check and the return see the same value.
        // If a line arrives at 10000 ms, it is returned at 12999 and null from 13000.
        return message != null && Util.getMillis() - shownAt < SHOWN_MILLIS ? message : null;
    }

    /** Drop the current line. */
    public static void clear() {
        // shownAt is left as it was; with latest null, current returns null until receive stores a
        // new line.
        latest = null;
    }
}
