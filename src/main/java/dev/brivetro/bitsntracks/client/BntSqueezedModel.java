/*
 * Replaces a cogwheel's baked model with one whose quads are remapped along the cogwheel's axis.
 * of and changes decide whether wrapping is needed at all; buffer builds a SuperByteBuffer from
 * the wrapped or stock model and caches it per state, trim and shaft ends. The constructor turns
 * the pairing side, trim and missing shaft ends into fixed numbers: the centre, face, rim, shift
 * and clipping planes. Every quad returned by either getQuads overload passes through squeeze,
 * which first clips axle quads and then moves body vertices towards the centre.
 */
package dev.brivetro.bitsntracks.client;

import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import dev.brivetro.bitsntracks.content.BntCogwheelPairing;
import dev.brivetro.bitsntracks.content.BntCogwheelShafts;
import dev.brivetro.bitsntracks.content.BntCogwheelWidth;
import dev.brivetro.bitsntracks.content.BntShaftEnds;
import dev.brivetro.bitsntracks.content.BntWideSide;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.render.SuperBufferFactory;
import net.createmod.catnip.render.SuperByteBuffer;
import net.createmod.catnip.render.SuperByteBufferCache;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.IQuadTransformer;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/**
 * Cogwheel model wrapper that squeezes the body along its axis by the flange
 * shift and clips the axle quads where a shaft end is missing.
 *
 * <p>Wrapped only when either of those changes anything; otherwise the stock
 * model is used untouched.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class BntSqueezedModel extends BakedModelWrapper<BakedModel> {

    /**
     * Tolerance for comparing vertex coordinates read back from float bits.
     */
    private static final float EPSILON = 0.0001f;

    private static final float PX = 1 / 16f;
    /**
     * Half-width of the axle around 0.5 in the two directions across the axis, 2 pixels.
     */
    private static final float AXLE = 1 / 8f;

    /**
     * Half a pixel, so clipping planes sit just inside the body.
     */
    private static final float INSET = PX / 2;

    /** Distance from the face to the rim, along the axis. */
    private static final float JOURNAL = 9 * PX / 2;

    /**
     * Cache key; as a record it compares by state, trim and shafts, so equal combinations share
     * one buffer.
     */
    private record Key(BlockState state, int trim, BntShaftEnds shafts) {}

    private static final SuperByteBufferCache.Compartment<Key> BUFFERS = new SuperByteBufferCache.Compartment<>();

    /**
     * buffer stores its entries in BUFFERS, which is added to the shared cache here.
     */
    public static void register() {
        SuperByteBufferCache.getInstance()
                .registerCompartment(BUFFERS);
    }

    /**
     * Any positive trim counts as a change; otherwise only a missing shaft end on either side of
     * the axis does.
     */
    public static boolean changes(BlockState state, int trim, BntShaftEnds shafts) {
        if (trim > 0) return true;
        Direction.Axis axis = state.getValue(RotatedPillarKineticBlock.AXIS);
        return hidden(state, shafts, axis, Direction.AxisDirection.NEGATIVE)
                || hidden(state, shafts, axis, Direction.AxisDirection.POSITIVE);
    }

    /**
     * Returns the given model itself when nothing would change.
     */
    public static BakedModel of(BakedModel model, BlockState state, int trim, BntShaftEnds shafts) {
        return changes(state, trim, shafts)
                ? new BntSqueezedModel(model, state, trim, shafts)
                : model;
    }

    /**
     * The supplier runs only when no buffer is cached for the key, and it wraps the current block
     * model through of.
     */
    public static SuperByteBuffer buffer(BlockState state, int trim, BntShaftEnds shafts) {
        return SuperByteBufferCache.getInstance()
                .get(BUFFERS, new Key(state, trim, shafts), () -> SuperBufferFactory.getInstance()
                        .createForBlock(of(Minecraft.getInstance()
                                .getBlockRenderer()
                                .getBlockModel(state), state, trim, shafts), state));
    }

    /** True when the cogwheel has no shaft end on that side of its axis. */
    private static boolean hidden(BlockState state, BntShaftEnds shafts, Direction.Axis axis, Direction.AxisDirection side) {
        return !BntCogwheelShafts.has(state, shafts, Direction.fromAxisAndDirection(axis, side));
    }

    /**
     * Axis ordinal (X 0, Y 1, Z 2) used directly as the offset of the coordinate inside a vertex
     * position.
     */
    private final int axis;
    private final float centre;

    /** Distances from the centre to the face and to the rim, along the axis. */
    private final float face, rim;

    /** How far the body is squeezed towards the centre, in blocks. */
    private final float shift;

    /** Axle clipping planes along the axis, or NaN where not clipped. */
    private final float low, high;

    private BntSqueezedModel(BakedModel model, BlockState state, int trim, BntShaftEnds shafts) {
        super(model);

        Direction.Axis facingAxis = state.getValue(RotatedPillarKineticBlock.AXIS);
        this.axis = facingAxis.ordinal();

        BntWideSide wide = BntCogwheelPairing.sideOf(state);
        // Unpaired wheels centre on 0.5 with the face half a block out; paired wheels centre on
        // the shared block edge, 1 or 0, with the face a full block away. The rim then lies 4.5
        // pixels inside the face, e.g. 0.5 - 0.28125 = 0.21875 when unpaired.
        this.centre = wide == BntWideSide.NONE ? 0.5f : wide == BntWideSide.POSITIVE ? 1 : 0;
        this.face = wide == BntWideSide.NONE ? 0.5f : 1;
        this.rim = face - JOURNAL;

        // flangeShift is in pixels; multiplying by PX turns it into blocks.
        this.shift = (float) BntCogwheelWidth.flangeShift(wide != BntWideSide.NONE, trim) * PX;

        boolean cappedLow = hidden(state, shafts, facingAxis, Direction.AxisDirection.NEGATIVE);
        boolean cappedHigh = hidden(state, shafts, facingAxis, Direction.AxisDirection.POSITIVE);

        // The clipping planes sit just inside the extents of the non-axle geometry.
        float[] body = cappedLow || cappedHigh ? body(model, state) : null;
        this.low = cappedLow ? body[0] + INSET : Float.NaN;
        this.high = cappedHigh ? body[1] - INSET : Float.NaN;
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        return squeeze(super.getQuads(state, side, random));
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random, ModelData data, @Nullable RenderType layer) {
        return squeeze(super.getQuads(state, side, random, data, layer));
    }

    /**
     * Minimum and maximum position along the axis of all quads of the model
     * except the axle.
     */
    private float[] body(BakedModel source, BlockState state) {
        // Starting with min 1 and max 0 lets the first vertex set both; if every quad is an axle
        // quad the box stays {1, 0}.
        float[] box = {1, 0};
        // A fixed seed keeps the quads, and so the measured extents, the same on every call.
        RandomSource random = RandomSource.create(42);

        // Slot -1 asks for the quads with no cull face, then each of the six directions in turn.
        for (int slot = -1; slot < Direction.values().length; slot++) {
            for (BakedQuad quad : source.getQuads(state, slot < 0 ? null : Direction.values()[slot], random, ModelData.EMPTY, null)) {

                int[] vertexData = quad.getVertices();
                if (axle(vertexData)) continue;

                // Each vertex takes STRIDE ints, so the count is the array length divided by it.
                for (int vertex = 0; vertex < vertexData.length / IQuadTransformer.STRIDE; vertex++) {
                    float position = position(vertexData, vertex, axis);
                    box[0] = Math.min(box[0], position);
                    box[1] = Math.max(box[1], position);
                }
            }
        }

        return box;
    }

    /** True when every vertex lies within the axle radius around the axis. */
    private boolean axle(int[] vertexData) {
        for (int vertex = 0; vertex < vertexData.length / IQuadTransformer.STRIDE; vertex++) {
            for (int other = 0; other < 3; other++) {
                // A single vertex outside the axle radius on either cross axis marks the quad as
                // body.
                if (other != axis && Math.abs(position(vertexData, vertex, other) - 0.5f) > AXLE + EPSILON) {
                    return false;
                }
            }
        }

        return true;
    }

    private List<BakedQuad> squeeze(List<BakedQuad> original) {
        // Builds a new list of new quads, leaving the model's own list and quads untouched.
        List<BakedQuad> result = new ArrayList<>(original.size());
        for (BakedQuad quad : original)
            result.add(squeeze(quad));
        return result;
    }

    private BakedQuad squeeze(BakedQuad quad) {
        int[] source = quad.getVertices();
        // Edits go to the copy so the original positions stay readable while clipping and partner
        // lookup run.
        int[] vertexData = source.clone();
        int vertexCount = vertexData.length / IQuadTransformer.STRIDE;

        // Axle quads are clipped first, using their original positions.
        if (!Float.isNaN(low) || !Float.isNaN(high))
            if (axle(source)) clip(source, vertexData, vertexCount);

        // Vertices inside the face move towards the centre: the rim part is
        // shifted, the part within the rim is scaled.
        if (shift > 0) for (int vertex = 0; vertex < vertexCount; vertex++) {
            // Example, unpaired with a one-pixel shift: centre 0.5, face 0.5, rim 0.21875, shift
            // 0.0625. A vertex at 0.9 has reach 0.4, past the rim, so it becomes 0.3375 and ends
            // at 0.8375. One at 0.6 has reach 0.1 and is scaled by 0.15625 / 0.21875 to about
            // 0.0714, ending near 0.5714.
            float offset = position(vertexData, vertex, axis) - centre;
            float reach = Math.abs(offset);

            // Vertices on the face or beyond it stay put.
            if (reach >= face - EPSILON) continue;

            // Both branches give rim - shift at the rim, so the shifted and scaled parts meet
            // without a gap.
            float bent = reach >= rim - EPSILON
                    ? reach - shift
                    : reach * (rim - shift) / rim;

            // Only the axis coordinate is rewritten, keeping the sign of the offset so each half
            // moves towards the centre.
            vertexData[vertex * IQuadTransformer.STRIDE + IQuadTransformer.POSITION + axis] =
                    Float.floatToRawIntBits(centre + Math.copySign(bent, offset));
        }

        // The new quad keeps the original tint, face, sprite, shading and ambient occlusion.
        return new BakedQuad(vertexData, quad.getTintIndex(), quad.getDirection(), quad.getSprite(), quad.isShade(), quad.hasAmbientOcclusion());
    }

    /**
     * Vertices beyond a clipping plane are moved onto it, and their UVs are
     * interpolated along the edge towards their partner vertex.
     */
    private void clip(int[] source, int[] vertexData, int vertexCount) {
        for (int vertex = 0; vertex < vertexCount; vertex++) {
            float position = position(source, vertex, axis);

            // A vertex below the low plane is moved onto it first; NaN means the vertex lies
            // between the planes and is left alone.
            float plane = !Float.isNaN(low) && position < low ? low
                    : !Float.isNaN(high) && position > high ? high : Float.NaN;

            if (Float.isNaN(plane)) continue;

            vertexData[vertex * IQuadTransformer.STRIDE + IQuadTransformer.POSITION + axis] = Float.floatToRawIntBits(plane);

            // When no partner is found, the vertex is still moved onto the plane but keeps its UV.
            int partner = partner(source, vertexCount, vertex);
            if (partner < 0) continue;

            float from = position(source, partner, axis);
            // Fraction of the way from the partner to this vertex at which the plane lies, e.g.
            // partner 0.2, vertex 1.0, plane 0.7 gives 0.625, and each UV is blended by that
            // amount.
            float blend = (plane - from) / (position - from);
            int base = vertex * IQuadTransformer.STRIDE, other = partner * IQuadTransformer.STRIDE;

            // uv 0 and 1 are the two texture coordinates of UV0.
            for (int uv = 0; uv < 2; uv++) {
                float fixed = Float.intBitsToFloat(source[other + IQuadTransformer.UV0 + uv]);
                float open = Float.intBitsToFloat(source[base + IQuadTransformer.UV0 + uv]);

                vertexData[base + IQuadTransformer.UV0 + uv] = Float.floatToRawIntBits(fixed + (open - fixed) * blend);
            }
        }
    }

    private int partner(int[] vertexData, int vertexCount, int vertex) {
        for (int other = 0; other < vertexCount; other++) {
            // Vertices at the same axis position, including the vertex itself, cannot be the other
            // end of an edge along the axis.
            if (Math.abs(position(vertexData, other, axis) - position(vertexData, vertex, axis)) <= EPSILON) continue;

            boolean across = true;
            // A partner matches the vertex on both cross axes, so the two lie on one edge parallel
            // to the axis.
            for (int dim = 0; dim < 3; dim++)
                if (dim != axis && Math.abs(position(vertexData, other, dim) - position(vertexData, vertex, dim)) > EPSILON)
                    across = false;

            if (across) return other;
        }

        // -1 when the quad has no edge along the axis through this vertex.
        return -1;
    }

    private static float position(int[] vertexData, int vertex, int axis) {
        // Vertex data stores floats as raw int bits.
        return Float.intBitsToFloat(vertexData[vertex * IQuadTransformer.STRIDE + IQuadTransformer.POSITION + axis]);
    }
}
