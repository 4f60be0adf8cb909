/*
 * Carries owed tuning steps for one suspension piece from client to server: the piece's position,
 * the setting ordinal, the signed step count and the whole-track flag, written in that order, the
 * numbers as varints. BntNetwork hands the decoded record to BntTuningHandler.tuneFromClient.
 */
package dev.brivetro.bitsntracks.interaction;

import dev.brivetro.bitsntracks.BitsNTracks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: step the setting on the piece at this position, or on its whole track. */
public record BntTuningPayload(BlockPos pos, int setting, int steps, boolean wholeTrack) implements CustomPacketPayload {
    public static final Type<BntTuningPayload> TYPE =
        new Type<>(BitsNTracks.asResource("tuning"));

    public static final StreamCodec<FriendlyByteBuf, BntTuningPayload> CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, BntTuningPayload::pos,
        ByteBufCodecs.VAR_INT, BntTuningPayload::setting,
        ByteBufCodecs.VAR_INT, BntTuningPayload::steps,
        ByteBufCodecs.BOOL, BntTuningPayload::wholeTrack,
        BntTuningPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
