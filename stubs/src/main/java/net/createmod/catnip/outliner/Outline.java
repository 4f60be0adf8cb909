// Stand-in for Catnip: a drawable outline with colour and line width parameters.
package net.createmod.catnip.outliner;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.createmod.catnip.render.SuperRenderTypeBuffer;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.joml.Vector4f;

public abstract class Outline {
    protected OutlineParams params = new OutlineParams();
    protected final Vector4f colorTemp = new Vector4f();

    public abstract void render(PoseStack ms, SuperRenderTypeBuffer buffer, Vec3 camera, float pt);

    // Stand-in: writes the two camera-relative endpoints of the line, with colour and light.
    public void bufferCuboidLine(PoseStack poseStack, VertexConsumer consumer, Vec3 camera, Vector3d start,
            Vector3d end, float width, Vector4f color, int lightmap, boolean disableNormals) {
        // Width, pose stack and normals go unused in this stub, which writes just the two
        // endpoints; Catnip's version builds a cuboid of quads that wide around the line.
        vertex(consumer, camera, start, color, lightmap);
        vertex(consumer, camera, end, color, lightmap);
    }

    private static void vertex(VertexConsumer consumer, Vec3 camera, Vector3d p, Vector4f c, int light) {
        consumer.addVertex((float) (p.x - camera.x), (float) (p.y - camera.y), (float) (p.z - camera.z))
                .setColor((int) (c.x * 255), (int) (c.y * 255), (int) (c.z * 255), (int) (c.w * 255))
                .setUv2(light & 0xFFFF, light >>> 16);
    }

    public static class OutlineParams {
        private int color = 0xFFFFFF;
        private float lineWidth = 1 / 32f;

        public OutlineParams colored(int color) {
            this.color = color & 0xFFFFFF;
            return this;
        }

        public OutlineParams lineWidth(float width) {
            lineWidth = width;
            return this;
        }

        public float getLineWidth() {
            return lineWidth;
        }

        public void loadColor(Vector4f vec) {
            vec.set((color >> 16 & 0xFF) / 255f, (color >> 8 & 0xFF) / 255f, (color & 0xFF) / 255f, 1f);
        }
    }
}
