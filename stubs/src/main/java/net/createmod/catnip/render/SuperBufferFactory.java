// Stand-in for Catnip: builds buffers from block models.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.IQuadTransformer;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class SuperBufferFactory {
    private static final SuperBufferFactory INSTANCE = new SuperBufferFactory();

    public static SuperBufferFactory getInstance() {
        return INSTANCE;
    }

    // Bakes the state's quads, those with no cull face and those of each face, once.
    public SuperByteBuffer createForBlock(BakedModel model, BlockState state) {
        List<BakedQuad> quads = new ArrayList<>();
        RandomSource random = RandomSource.create(42);
        quads.addAll(model.getQuads(state, null, random, ModelData.EMPTY, null));
        for (Direction side : Direction.values())
            quads.addAll(model.getQuads(state, side, random, ModelData.EMPTY, null));
        return new Baked(model, quads);
    }

    // Hands each vertex's position, moved by the transforms and the pose, to the vertex consumer.
    private record Baked(BakedModel model, List<BakedQuad> quads, Matrix4f transforms) implements SuperByteBuffer {
        Baked(BakedModel model, List<BakedQuad> quads) {
            this(model, quads, new Matrix4f());
        }

        @Override
        public SuperByteBuffer rotateCentered(float radians, Direction axis) {
            Vec3i normal = axis.getNormal();
            transforms.translate(.5f, .5f, .5f).rotate(radians, normal.getX(), normal.getY(), normal.getZ()).translate(-.5f, -.5f, -.5f);
            return this;
        }

        @Override
        public void renderInto(PoseStack input, VertexConsumer builder) {
            Matrix4f matrix = new Matrix4f(input.last().pose()).mul(transforms);
            for (BakedQuad quad : quads) {
                int[] data = quad.getVertices();
                for (int at = IQuadTransformer.POSITION; at < data.length; at += IQuadTransformer.STRIDE) {
                    Vector3f position = matrix.transformPosition(Float.intBitsToFloat(data[at]), Float.intBitsToFloat(data[at + 1]),
                            Float.intBitsToFloat(data[at + 2]), new Vector3f());
                    // Only positions reach the consumer in this stub; Catnip's buffer also writes
                    // colour, texture, light and normal for each vertex.
                    builder.addVertex(position.x, position.y, position.z);
                }
            }
            transforms.identity();
        }
    }
}
