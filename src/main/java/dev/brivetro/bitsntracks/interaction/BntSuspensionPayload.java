/*
 * Names where a client wants the suspension piece in its main hand mounted: the cogwheel's
 * position, the side (+1 or -1 along the cog's axis, the end the piece goes on) and the facing
 * (+1 or -1 along the track, the way its arm reaches), written in that order, the numbers as
 * varints. BntNetwork hands the decoded record to BntSuspensionHandler.placeFromClient.
 */
package dev.brivetro.bitsntracks.interaction;

import dev.brivetro.bitsntracks.BitsNTracks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: mount the held suspension piece on this cogwheel. */
public record BntSuspensionPayload(BlockPos pos, int side, int facing) implements CustomPacketPayload {
    public static final Type<BntSuspensionPayload> TYPE =
        new Type<>(BitsNTracks.asResource("suspension"));

    public static final StreamCodec<FriendlyByteBuf, BntSuspensionPayload> CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, BntSuspensionPayload::pos,
        ByteBufCodecs.VAR_INT, BntSuspensionPayload::side,
        ByteBufCodecs.VAR_INT, BntSuspensionPayload::facing,
        BntSuspensionPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
