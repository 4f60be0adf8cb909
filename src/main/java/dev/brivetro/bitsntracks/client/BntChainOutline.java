/*
 * Draws the outline of a whole cogwheel chain. showWhole hands a per-slot instance to the Outliner
 * and stores the controller position. On every render, collectWhole rebuilds the chain shape from
 * the live world and routes its outline drawing through Collector, which stores bare vertex
 * positions in ends. render then draws each pair of positions as a cuboid line. The static WHOLE
 * map keeps one reusable instance per slot name.
 */
package dev.brivetro.bitsntracks.client;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.CogwheelChain;
import com.kipti.bnb.content.kinetics.cogwheel_chain.shape.ChainCoordinateSpace;
import com.kipti.bnb.content.kinetics.cogwheel_chain.shape.CogwheelChainWholeShape;
import com.kipti.bnb.content.kinetics.cogwheel_chain.world.CogwheelChainWorld;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.brivetro.bitsntracks.mixin.accessor.CogwheelChainShapeAccessor;
import dev.brivetro.bitsntracks.physics.BntRadiusProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.outliner.Outline;
import net.createmod.catnip.outliner.Outliner;
import net.createmod.catnip.render.PonderRenderTypes;
import net.createmod.catnip.render.SuperRenderTypeBuffer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

// Client-side outline of a whole cogwheel chain, drawn through the Outliner in named slots.

@OnlyIn(Dist.CLIENT)
public final class BntChainOutline extends Outline {

    /** Outliner slot for the selected chain. */
    public static final String SELECTED_SLOT = "bnt_chain_selected";
    /** Outliner slot for the hovered chain. */
    public static final String HOVER_SLOT = "bnt_chain_hover";

    /** Per-slot outlines. */
    private static final Map<String, BntChainOutline> WHOLE = new HashMap<>();

    /**
     * Filled by Collector and cleared on every collect; consecutive pairs are the two ends of one
     * segment.
     */
    private final List<Vector3d> ends = new ArrayList<>();
    private final Collector collector = new Collector();

    /**
     * Stays null until showWhole sets it; while it is null, nothing is drawn.
     */
    private @Nullable BlockPos controller;

    private BntChainOutline() {}

    public static void showWhole(String slot, BlockPos controller, int color, float width) {
        // Reusing one instance per slot means a repeat call only moves the controller and
        // refreshes colour and width on the same outline.
        BntChainOutline o = WHOLE.computeIfAbsent(slot, k -> new BntChainOutline());
        o.controller = controller;
        Outliner.getInstance().showOutline(slot, o).colored(color).lineWidth(width);
    }

    /** Re-collects the outline line segments from the live chain; leaves them empty if the chain isn't available. */
    private void collectWhole() {
        ends.clear();
        Level level = Minecraft.getInstance().level;
        BlockPos controller = this.controller;
        if (level == null || controller == null) return;

        CogwheelChain chain = CogwheelChainWorld.get(level).getChain(controller);
        if (chain == null) return;

        // The shape context is cleared in finally, and the radius scope closes through
        // try-with-resources. So even if buildShape throws, neither setting leaks into later shape
        // builds.
        BntChainShapeContext.set(level, controller);
        CogwheelChainWholeShape shape;
        try (BntRadiusProvider.Scope radius = BntRadiusProvider.at(level, controller)) {
            shape = CogwheelChainWholeShape.buildShape(chain);
        } finally {
            BntChainShapeContext.clear();
        }
        if (shape == null) return;

        // The render coordinate space maps shape-local points to world positions, so ends holds
        // world coordinates for bufferCuboidLine.
        ChainCoordinateSpace coordinateSpace = ChainCoordinateSpace.forRender(level, controller);
        ((CogwheelChainShapeAccessor) shape)
                .bnt$drawOutline(new PoseStack(), collector, coordinateSpace::toWorld);
    }

    @Override
    public void render(PoseStack ms, SuperRenderTypeBuffer buffer, Vec3 camera, float pt) {
        // A zero line width returns before the costly rebuild, so a hidden outline costs nothing.
        float w = params.getLineWidth();
        if (w == 0) return;
        // Rebuilt every frame, so the outline follows the chain as it changes without any
        // invalidation.
        collectWhole();
        VertexConsumer vc = buffer.getBuffer(PonderRenderTypes.outlineSolid());
        params.loadColor(colorTemp);
        // Collected vertices come in pairs, one pair per line segment.
        for (int i = 0; i + 1 < ends.size(); i += 2) {
            // An odd trailing vertex is dropped by the i + 1 bound. FULL_BRIGHT keeps the line
            // from darkening with world light.
            this.bufferCuboidLine(ms, vc, camera, ends.get(i), ends.get(i + 1), w, colorTemp, net.minecraft.client.renderer.LightTexture.FULL_BRIGHT, false);
        }
    }

    /** Records only vertex positions; all other attributes are ignored. */
    private final class Collector implements VertexConsumer {
        /**
         * Vertices are appended in call order. Because render pairs them, each line drawn by
         * bnt$drawOutline must add exactly two vertices.
         */
        @Override public VertexConsumer addVertex(float x, float y, float z) {
            ends.add(new Vector3d(x, y, z));
            return this;
        }
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer setUv(float u, float v) { return this; }
        @Override public VertexConsumer setUv1(int u, int v) { return this; }
        @Override public VertexConsumer setUv2(int u, int v) { return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
    }
}
