/*
 * Asks the server for one tension step on the belt of the chain at a controller: tighten when the
 * flag is set, loosen otherwise. The codec writes the position and then the flag. BntNetwork hands
 * the decoded record to BntBeltTensionHandler on the server thread.
 */
package dev.brivetro.bitsntracks.interaction;

import dev.brivetro.bitsntracks.BitsNTracks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: one tighten or loosen step for the belt of the chain run by this controller. */
public record BntBeltTensionPayload(BlockPos controllerPos, boolean tighten) implements CustomPacketPayload {
    public static final Type<BntBeltTensionPayload> TYPE =
        new Type<>(BitsNTracks.asResource("belt_tension"));

    public static final StreamCodec<FriendlyByteBuf, BntBeltTensionPayload> CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, BntBeltTensionPayload::controllerPos,
        ByteBufCodecs.BOOL, BntBeltTensionPayload::tighten,
        BntBeltTensionPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
