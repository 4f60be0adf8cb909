/*
 * Checks the mod's network payload registrations in two steps: it counts the payload ids in the
 * mod's namespace on each direction's registrar map, then encodes each sample payload with the
 * codec registered under its type id and decodes it from the same buffer, expecting a value equal
 * to the original.
 */
package dev.brivetro.bitsntracks.interaction;

import static org.junit.jupiter.api.Assertions.*;

import dev.brivetro.bitsntracks.*;

import io.netty.buffer.Unpooled;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class NetworkTest extends HostTest {
    /**
     * Only ids in the mod's namespace are counted, so entries that the game or other mods put on
     * the same map do not change the expected counts of 8 and 1.
     */
    private static long ours(Map<ResourceLocation, PayloadRegistrar.Entry<?>> channel) {
        return channel.keySet().stream().filter(id -> id.getNamespace().equals(BitsNTracks.MOD_ID)).count();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object roundTrip(Map<ResourceLocation, PayloadRegistrar.Entry<?>> channel, CustomPacketPayload payload) {
        // The codec is used raw because the map's entries are wildcard-typed. A payload whose type
        // id is not registered on this channel gets null from the map and fails here with a
        // NullPointerException.
        StreamCodec codec = channel.get(payload.type().id()).codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        // Encoding moves only the writer index, so decode reads the same bytes back from index 0.
        codec.encode(buf, payload);
        return codec.decode(buf);
    }

    /** Eight payloads go to the server and one to the client, each coming back equal through its registered codec. */
    @Test
    void everyPayloadRoundTripsThroughItsCodec() {
        // The counts catch a payload that is registered but missing from the sample list below, or
        // one that is in the list but not registered.
        assertEquals(8, ours(PayloadRegistrar.TO_SERVER));
        assertEquals(1, ours(PayloadRegistrar.TO_CLIENT));
        BlockPos pos = new BlockPos(-3, 70, 12);
        List<CustomPacketPayload> toServer = List.of(new BntRouteSidePayload(pos, 5), new BntBeltTensionPayload(pos, true),
                new BntGrouserPayload(pos), new BntTuningModePayload(1, true), new BntAlignmentModePayload(-2, false),
                new BntSuspensionPayload(pos, -1, 2), new BntTuningPayload(pos, 1, -7, true), new BntLeverPayload(pos, 5, 2, -16, true));
        for (CustomPacketPayload payload : toServer) assertEquals(payload, roundTrip(PayloadRegistrar.TO_SERVER, payload));
        BntToolMessagePayload message = new BntToolMessagePayload(Component.translatable("bits_n_tracks.key", 3));
        assertEquals(message, roundTrip(PayloadRegistrar.TO_CLIENT, message));
    }
}
