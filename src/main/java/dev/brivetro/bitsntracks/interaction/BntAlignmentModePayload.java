/*
 * Carries the alignment mode the client picked, plus whether it should cover the whole track, from
 * client to server. The codec writes the mode as a varint and then the flag. BntNetwork hands the
 * decoded record to BntCogwheelInteraction.alignmentModeFromClient on the server thread.
 */
package dev.brivetro.bitsntracks.interaction;

import dev.brivetro.bitsntracks.BitsNTracks;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: the chosen alignment mode, and whether it applies to the whole track. */
public record BntAlignmentModePayload(int mode, boolean wholeTrack) implements CustomPacketPayload {
    public static final Type<BntAlignmentModePayload> TYPE =
        new Type<>(BitsNTracks.asResource("alignment_mode"));

    /**
     * Field order on the wire is mode then wholeTrack and must match the constructor order; the
     * mode arrives as any int, with no range check here.
     */
    public static final StreamCodec<FriendlyByteBuf, BntAlignmentModePayload> CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, BntAlignmentModePayload::mode,
        ByteBufCodecs.BOOL, BntAlignmentModePayload::wholeTrack,
        BntAlignmentModePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
