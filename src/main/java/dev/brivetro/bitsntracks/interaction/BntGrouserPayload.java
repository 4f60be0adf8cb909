/*
 * Names, by its controller position, the chain run a client wants grousers fitted to. The position
 * is the only field, written with BlockPos.STREAM_CODEC; BntNetwork passes the decoded record to
 * BntGrouserHandler on the server thread.
 */
package dev.brivetro.bitsntracks.interaction;

import dev.brivetro.bitsntracks.BitsNTracks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: fit grousers to the chain run by the controller at this position. */
public record BntGrouserPayload(BlockPos controllerPos) implements CustomPacketPayload {
    public static final Type<BntGrouserPayload> TYPE =
        new Type<>(BitsNTracks.asResource("grousers"));

    public static final StreamCodec<FriendlyByteBuf, BntGrouserPayload> CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, BntGrouserPayload::controllerPos,
        BntGrouserPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
