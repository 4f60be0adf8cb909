/*
 * Describes one lever action on a block: the position, an action code, an axis or face index, a
 * step count or width, and the whole-track flag. Fields are overloaded by action, so
 * BntLeverHandler reads axis and steps according to the code. The codec writes the fields in
 * record order, the numbers as varints.
 */
package dev.brivetro.bitsntracks.interaction;

import dev.brivetro.bitsntracks.BitsNTracks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: what the lever did on the block. The server re-checks reach and the held tool. */
public record BntLeverPayload(BlockPos pos, int action, int axis, int steps, boolean wholeTrack) implements CustomPacketPayload {
    /**
     * Action codes checked by BntLeverHandler's switch; for OFFSET, axis indexes
     * Direction.Axis.values() and steps is the signed nudge. PHYSICS is dispatched before the
     * cogwheel check, so it is the only action that reaches its handler without one of this mod's
     * cogwheels with an axis at the position.
     */
    public static final int OFFSET = 0;
    public static final int VISIBILITY = 1;
    public static final int PHYSICS = 2;
    public static final int RESET = 3;
    /** {@code steps} carries the width. */
    public static final int WIDTH = 4;
    /** {@code axis} carries the face, as an index into {@code Direction.values()}. */
    public static final int SHAFT = 5;

    public static final Type<BntLeverPayload> TYPE =
        new Type<>(BitsNTracks.asResource("lever"));

    /**
     * The order here is the wire format; changing it or adding a field means bumping the version
     * in BntNetwork.
     */
    public static final StreamCodec<FriendlyByteBuf, BntLeverPayload> CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, BntLeverPayload::pos,
        ByteBufCodecs.VAR_INT, BntLeverPayload::action,
        ByteBufCodecs.VAR_INT, BntLeverPayload::axis,
        ByteBufCodecs.VAR_INT, BntLeverPayload::steps,
        ByteBufCodecs.BOOL, BntLeverPayload::wholeTrack,
        BntLeverPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
