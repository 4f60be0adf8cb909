/*
 * Names a cogwheel and the side of it that was under the cursor when the lever's ROUTE click was
 * made: an index into Direction.values(), or -1 for the hub. The codec writes the position with
 * BlockPos.STREAM_CODEC and then the side as a varint; BntNetwork passes the decoded record to
 * BntCogwheelInteraction.routeFromClient on the server thread, which range-checks the side.
 */
package dev.brivetro.bitsntracks.interaction;

import dev.brivetro.bitsntracks.BitsNTracks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: pin or clear the side a track wraps around this cogwheel. */
public record BntRouteSidePayload(BlockPos pos, int side) implements CustomPacketPayload {
    public static final Type<BntRouteSidePayload> TYPE =
        new Type<>(BitsNTracks.asResource("route_side"));

    public static final StreamCodec<FriendlyByteBuf, BntRouteSidePayload> CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, BntRouteSidePayload::pos,
        ByteBufCodecs.VAR_INT, BntRouteSidePayload::side,
        BntRouteSidePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
