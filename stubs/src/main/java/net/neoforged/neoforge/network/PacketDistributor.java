// Stand-in for NeoForge: sends payloads between the one-process server and client (stubs.host.Game).
package net.neoforged.neoforge.network;

import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import stubs.host.Game;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(PayloadRegistrar.TO_SERVER, Game.serverPlayer, payload);
        for (CustomPacketPayload p : payloads)
            deliver(PayloadRegistrar.TO_SERVER, Game.serverPlayer, p);
    }

    // Only Game.serverPlayer has a client on the other end; anyone else receives nothing.
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (player != Game.serverPlayer)
            return;
        deliver(PayloadRegistrar.TO_CLIENT, Game.localPlayer, payload);
        for (CustomPacketPayload p : payloads)
            deliver(PayloadRegistrar.TO_CLIENT, Game.localPlayer, p);
    }

    // Encodes and decodes through the registered codec, then hands the copy to the handler.
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, PayloadRegistrar.Entry<?>> handlers, Player receiver, CustomPacketPayload payload) {
        PayloadRegistrar.Entry<T> entry = (PayloadRegistrar.Entry<T>) handlers.get(payload.type().id());
        if (entry == null)
            throw new IllegalStateException("Unregistered payload type " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.level().registryAccess());
        entry.codec().encode(buf, (T) payload);
        T copy = entry.codec().decode(buf);
        // The handler runs on the caller's thread before the send returns, whereas NeoForge sends
        // the bytes over the connection and the receiving side handles them later.
        entry.handler().handle(copy, () -> receiver);
    }
}
