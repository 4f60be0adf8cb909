/*
 * Sends one ready-made status line for the cogwheel tools from server to client.
 * BntToolMessages.send wraps the message in this record, and the client handler registered in
 * BntNetwork passes it to BntToolMessages.receive.
 */
package dev.brivetro.bitsntracks.interaction;

import dev.brivetro.bitsntracks.BitsNTracks;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server to client: a line for the tool's status display. The message itself is sent, so the client needs no
 * server state to render it. The client holds only the newest line ({@link BntToolMessages}). */
public record BntToolMessagePayload(Component message) implements CustomPacketPayload {
    public static final Type<BntToolMessagePayload> TYPE =
        new Type<>(BitsNTracks.asResource("tool_message"));

    /**
     * The component codec needs a registry-aware buffer, which is why this payload uses
     * RegistryFriendlyByteBuf where the client-to-server payloads use FriendlyByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BntToolMessagePayload> CODEC = StreamCodec.composite(
        ComponentSerialization.TRUSTED_STREAM_CODEC, BntToolMessagePayload::message,
        BntToolMessagePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
