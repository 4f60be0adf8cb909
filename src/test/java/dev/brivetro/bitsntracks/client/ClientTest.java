/*
 * Client-side tests of the mod, each starting from the fresh world and idle input state that
 * HostTest sets up. They cover stone dust thrown by a rolling physics wheel in a client sub-level,
 * the Flywheel visual and squeezed model of a small flanged cogwheel, the registered block entity
 * renderer under trim, drop and lever hiding, the Ponder plugin's scenes, and the config screen
 * with BntPhysicsTuning's values. The rendering tests capture drawn vertices through a proxy
 * VertexConsumer and compare exact coordinates, so any change to model geometry or outline order
 * shows up here.
 */
package dev.brivetro.bitsntracks.client;

import static org.junit.jupiter.api.Assertions.*;

import com.kipti.bnb.content.kinetics.cogwheel_chain.graph.*;
import com.kipti.bnb.content.kinetics.cogwheel_chain.world.CogwheelChainWorld;
import com.mojang.blaze3d.vertex.*;

import dev.brivetro.bitsntracks.*;
import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;
import dev.brivetro.bitsntracks.client.ponder.BntPonderPlugin;
import dev.brivetro.bitsntracks.content.*;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.types.BntCogwheelChainTypes;
import dev.brivetro.bitsntracks.index.*;
import dev.brivetro.bitsntracks.physics.BntPhysicsTuning;
import dev.engine_room.flywheel.api.visualization.*;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.lang.reflect.Proxy;
import java.util.*;

import net.createmod.catnip.outliner.Outliner;
import net.createmod.catnip.render.SuperByteBuffer;
import net.createmod.ponder.foundation.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.*;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.*;
import net.minecraft.core.Direction.Axis;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.gui.*;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3d;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientTest extends HostTest {
    private final BlockPos pos = new BlockPos(0, 64, 0);

    /**
     * A small flanged cogwheel on the given axis. With physics false the Flywheel visualizer skips
     * the vanilla renderer; with it true it does not, as checked at 404 and 410.
     */
    private static BlockState cog(Axis axis, boolean physics) {
        return BitsNTracksBlocks.SMALL_FLANGED_COGWHEEL.get().defaultBlockState()
                .setValue(BlockStateProperties.AXIS, axis).setValue(BntFlangedCogwheelBlock.PHYSICS, physics);
    }

    /**
     * Positions are offsets from the chain's controller, so node(2, 2) under a controller at (0,
     * 70, 0) sits at (2, 72, 0).
     */
    private static PathedCogwheelNode node(int x, int y) {
        return new PathedCogwheelNode(1, false, Axis.Z, new BlockPos(x, y, 0), true);
    }

    /** A loose physics wheel rolling over stone in a client sub-level throws stone dust on the client. */
    @Test
    void rollingWheelThrowsGroundDust() {
        // The stone below the wheel is the ground whose block state every dust particle must
        // carry.
        level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(pos, cog(Axis.Z, true), 3);
        ClientSubLevel sub = new ClientSubLevel(client, pos, pos);
        Sable.HELPER.add(sub);
        // A sideways velocity of 20 is what sets the wheel rolling over the stone during the
        // single tick that follows.
        Sable.HELPER.setVelocity(sub, new Vector3d(20, 0, 0));
        Minecraft.getInstance().gameRenderer.getMainCamera().setPosition(new Vec3(0.5, 66, 0.5));
        tick(1);
        assertFalse(client.particles.isEmpty());
        // The cast means any particle whose options are not a BlockParticleOption also fails the
        // test.
        for (var particle : client.particles)
            assertEquals(Blocks.STONE, ((BlockParticleOption) particle.options()).getState().getBlock());
    }

    /** The Flywheel visual follows the alignment, hides for physics and comes back; the squeezed model; the whole-chain outline. */
    @Test
    void cogwheelRendering() {
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre());
        level.setBlock(pos, cog(Axis.X, false), 3);
        var be = (BntFlangedCogwheelBlockEntity) client.getBlockEntity(pos);
        var visualizer = VisualizerRegistry.getVisualizer(BitsNTracksBlockEntityTypes.SIMPLE_KINETIC.get());
        assertTrue(visualizer.skipVanillaRender(be));
        // With an alignment offset of 0.5 on X, the rotating model moves from (0, 64, 0) to (0.5,
        // 64, 0).
        var visual = (BntFlangedCogwheelVisual) visualizer.createVisual(new VisualizationContext() {}, be, 0);
        ((KineticBlockEntityPhysicsAccess) be).bnt$setAlignmentOffsetX(0.5F);
        visual.beginFrame(null);
        assertEquals(new Vector3f(0.5F, 64, 0), visual.getRotatingModel().getPosition());
        level.setBlock(pos, cog(Axis.X, true), 3);
        assertFalse(visualizer.skipVanillaRender(be));
        visual.beginFrame(null);
        // Once the cog is in physics mode, the visual parks its model 10000 blocks down, at y =
        // -9936, rather than removing it.
        assertEquals(64 - 10000, visual.getRotatingModel().getPosition().y);
        // Back out of physics mode, the offset is set again and the same visual must return the
        // model to its aligned spot.
        level.setBlock(pos, cog(Axis.X, false), 3);
        ((KineticBlockEntityPhysicsAccess) be).bnt$setAlignmentOffsetX(0.5F);
        visual.beginFrame(null);
        assertEquals(new Vector3f(0.5F, 64, 0), visual.getRotatingModel().getPosition());

        BlockState state = cog(Axis.X, false);
        // One quad of four vertices at eight ints each; only the first int of each vertex, its x,
        // is filled in.
        int[] vertices = new int[32];
        float[] xs = {0.9F, 0.6F, 1F, 0F};
        for (int i = 0; i < 4; i++) vertices[i * 8] = Float.floatToRawIntBits(xs[i]);
        BakedModel stock = (s, side, random) -> side == null ? List.of(new BakedQuad(vertices, -1, Direction.UP, null, true, true)) : List.of();
        Minecraft.getInstance().getBlockRenderer().models.put(state, stock);
        // Trim 0 hands back the stock model untouched.
        assertSame(stock, BntSqueezedModel.buffer(state, 0, BntShaftEnds.BOTH).model());
        SuperByteBuffer squeezed = BntSqueezedModel.buffer(state, 1, BntShaftEnds.BOTH);
        // The same state, trim and shaft ends give back the same cached buffer, not a new one.
        assertSame(squeezed, BntSqueezedModel.buffer(state, 1, BntShaftEnds.BOTH));
        int[] out = squeezed.model().getQuads(state, null, RandomSource.create(0)).get(0).getVertices();
        // The x values at the block faces, 1 and 0, stay put, while the inner ones move: 0.9
        // becomes 0.775 and 0.6 becomes about 0.5429.
        float[] expected = {0.775F, 0.5F + 0.1F * 0.09375F / 0.21875F, 1F, 0F};
        for (int i = 0; i < 4; i++) assertEquals(expected[i], Float.intBitsToFloat(out[i * 8]), 1e-5);

        BlockPos c = new BlockPos(0, 70, 0);
        CogwheelChainWorld.get(client).add(c, new CogwheelChain(BntCogwheelChainTypes.INDUSTRIAL_BELT_CHAIN.get(), List.of(
                node(0, 0), node(2, 0), node(2, 2))));
        BntChainOutline.showWhole(BntChainOutline.SELECTED_SLOT, c, 0xF0F3F6, 1 / 16F);
        List<Object> ends = new ArrayList<>();
        // Every addVertex call appends its x, y and z in call order. The proxy returns itself from
        // each method so chained vertex calls keep going.
        VertexConsumer sink = (VertexConsumer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {VertexConsumer.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("addVertex")) ends.addAll(List.of(args));
                    return proxy;
                });
        Outliner.getInstance().getOutline(BntChainOutline.SELECTED_SLOT).render(new PoseStack(), type -> sink, Vec3.ZERO, 0);
        // Three segments join the node centres in order, (0.5, 70.5) to (2.5, 70.5) to (2.5,
        // 72.5), and the last runs back to the first node.
        assertEquals(List.of(.5F, 70.5F, .5F, 2.5F, 70.5F, .5F, 2.5F, 70.5F, .5F, 2.5F, 72.5F, .5F, 2.5F, 72.5F, .5F, .5F, 70.5F, .5F), ends);
    }

    /** The registered renderer draws a physics wheel squeezed by its trim at its drop; one the lever hid, not at all. */
    @Test
    @SuppressWarnings("unchecked")
    void rendererDrawsPhysicsCogwheel() {
        // Only the positive shaft end is shown, so the axle reaches x = 1 on that side alone.
        BlockState untrimmed = cog(Axis.X, true).setValue(BntCogwheelShafts.SHAFTS, BntShaftEnds.POSITIVE);
        // A body quad from x 0.1 to 0.9 and an axle line from x 0 to 1 along the axis.
        float[][] corners = {{.1F, 0, 0}, {.9F, 0, 0}, {.9F, 1, 1}, {.1F, 1, 1}, {0, .5F, .5F}, {1, .5F, .5F}, {1, .5F, .5F}, {0, .5F, .5F}};
        int[] body = new int[32], axle = new int[32];
        // The first four corners go into the body quad and the last four into the axle quad. Index
        // i % 4 * 8 + d writes x, y and z into the first three ints of each vertex.
        for (int i = 0; i < 8; i++) for (int d = 0; d < 3; d++) (i < 4 ? body : axle)[i % 4 * 8 + d] = Float.floatToRawIntBits(corners[i][d]);
        BakedModel model = (s, side, random) -> side == null ? List.of(new BakedQuad(body, -1, Direction.UP, null, true, true), new BakedQuad(axle, -1, Direction.UP, null, true, true)) : List.of();
        var renderer = (BlockEntityRenderer<BntFlangedCogwheelBlockEntity>) MOD.renderers.getBlockEntityRenderers()
                .get(BitsNTracksBlockEntityTypes.SIMPLE_KINETIC.get()).create(new BlockEntityRendererProvider.Context());
        List<Vector3f> drawn = new ArrayList<>();
        VertexConsumer sink = (VertexConsumer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {VertexConsumer.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("addVertex")) drawn.add(new Vector3f((float) args[0], (float) args[1], (float) args[2]));
                    return proxy;
                });
        float[] low = new float[2];
        for (int trim = 0; trim < 2; trim++) {
            BlockState state = BntCogwheelWidth.withTrim(untrimmed, trim);
            Minecraft.getInstance().getBlockRenderer().models.put(state, model);
            level.setBlock(pos, state, 3);
            var be = (BntFlangedCogwheelBlockEntity) client.getBlockEntity(pos);
            ((KineticBlockEntityPhysicsAccess) be).bnt$setRawDrop(0, 0.25);
            drawn.clear();
            renderer.render(be, 1, new PoseStack(), type -> sink, 0, 0);
            // The lowest x drawn shows how far the body reaches on the hidden-shaft side. It is
            // kept per trim for the checks after the loop.
            low[trim] = (float) drawn.stream().mapToDouble(v -> v.x).min().orElseThrow();
            assertEquals(1, drawn.stream().mapToDouble(v -> v.x).max().orElseThrow(), 1e-5);
            assertEquals(List.of(-.25F, .25F, .75F), drawn.stream().map(v -> v.y).distinct().sorted().toList());
        }
        // The hidden end's axle stops inside the body; trim 1 squeezes the body two pixels in from each side.
        assertEquals(.1F, low[0], 1e-5);
        // The trimmed low edge is 0.1 + 2/16 = 0.225.
        assertEquals(.225F, low[1], 1e-5);

        var be = (BntFlangedCogwheelBlockEntity) client.getBlockEntity(pos);
        ((KineticBlockEntityPhysicsAccess) be).bnt$setHiddenByLever(true);
        drawn.clear();
        renderer.render(be, 1, new PoseStack(), type -> sink, 0, 0);
        // A wheel hidden by the lever must produce no vertices at all, not even the axle.
        assertTrue(drawn.isEmpty());
    }

    /** Client setup adds the plugin; its four scenes play, the suspension one building a physics wide gear. */
    @Test
    void ponderScenesRegisterAndPlay() {
        // The plugin is added during client setup, before the reload below builds the storyboards
        // from it.
        assertTrue(PonderIndex.getPlugins().stream().anyMatch(plugin -> plugin instanceof BntPonderPlugin));
        PonderIndex.reload();
        var ours = PonderIndex.getStoryBoards().stream().filter(entry -> entry.namespace().equals(BitsNTracks.MOD_ID)).toList();
        assertEquals(List.of("flanged_cogwheel", "tracks", "cog_alignment_lever", "suspension"),
                ours.stream().map(PonderIndex.StoryBoardEntry::schematicPath).toList());
        // Index 3 is the suspension scene, going by the order asserted above.
        PonderScene scene = new PonderScene(ours.get(3).board());
        // The scene is ticked until tick() reports it has finished, so the checks see its final
        // world.
        while (scene.tick()) {}
        // At the end of the scene, the block at (2, 1, 2) must be a physics cogwheel paired with
        // its wide side toward positive.
        BlockState left = scene.getWorld().getBlockState(new BlockPos(2, 1, 2));
        assertTrue(BntFlangedCogwheelBlock.physics(left));
        assertEquals(BntWideSide.POSITIVE, left.getValue(BntCogwheelPairing.WIDE));
        assertEquals(2, scene.getTexts().size());
    }

    /** The config screen factory builds a ConfigurationScreen; the physics config lists its five values. */
    @Test
    void configScreenListsPhysicsValues() {
        ModContainer mod = MOD.mods.get(BitsNTracks.MOD_ID);
        assertInstanceOf(ConfigurationScreen.class, mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null));
        // The physics spec must be registered as a COMMON config, which is what lets the config
        // screen list it.
        assertTrue(mod.getConfigs().stream().anyMatch(c -> c.getSpec() == BntPhysicsTuning.SPEC && c.getType() == ModConfig.Type.COMMON));
        // Each value's path is the "physics" section followed by its name, so index 1 is the name.
        // The list must keep the order in which the values are defined.
        assertEquals(List.of("wetSoftGrip", "softGroundPressure", "beltDrape", "beltNodeSpacing", "beltMaxHold"),
                BntPhysicsTuning.SPEC.getValues().stream().map(value -> value.getPath().get(1)).toList());
    }
}
