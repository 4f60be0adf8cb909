/*
 * Carries the tuning setting the client picked on the suspension tool, plus whether it should
 * cover the whole track, from client to server. The codec writes the setting ordinal as a varint
 * and then the flag; BntNetwork hands the decoded record to BntTuningHandler.modeFromClient.
 */
package dev.brivetro.bitsntracks.interaction;

import dev.brivetro.bitsntracks.BitsNTracks;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: the chosen tuning setting, and whether tuning applies to the whole track. */
public record BntTuningModePayload(int setting, boolean wholeTrack) implements CustomPacketPayload {
    public static final Type<BntTuningModePayload> TYPE =
        new Type<>(BitsNTracks.asResource("tuning_mode"));

    /** The setting arrives as any int; the handler range-checks it. */
    public static final StreamCodec<FriendlyByteBuf, BntTuningModePayload> CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, BntTuningModePayload::setting,
        ByteBufCodecs.BOOL, BntTuningModePayload::wholeTrack,
        BntTuningModePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
