/*
 * The mod's Ponder scenes, written as code: each scene places its own blocks instead of loading a
 * schematic, shows them and then its text lines one after another. Every scene stands on one wide
 * gear of two small flanged cogwheels; the suspension scene turns physics on for it. Ponder plays
 * scenes in a client-side level of its own, where BntPonderPhysics keeps its clock running.
 */
package dev.brivetro.bitsntracks.client.ponder;

import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import dev.brivetro.bitsntracks.content.BntCogwheelPairing;
import dev.brivetro.bitsntracks.content.BntFlangedCogwheelBlock;
import dev.brivetro.bitsntracks.content.BntWideSide;
import dev.brivetro.bitsntracks.index.BitsNTracksBlocks;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;

import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class BntPonderScenes {

    /** Ticks each text line stays up, and the wait before the next one. */
    private static final int TEXT = 60, READ = 70;

    private BntPonderScenes() {}

    /** Files each scene under the blocks and items it explains. */
    public static void register(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        helper.forComponents(BitsNTracksBlocks.TINY_FLANGED_COGWHEEL.getId(), BitsNTracksBlocks.INTERMEDIATE_FLANGED_COGWHEEL.getId(),
                        BitsNTracksBlocks.SMALL_FLANGED_COGWHEEL.getId(), BitsNTracksBlocks.MEDIUM_FLANGED_COGWHEEL.getId(),
                        BitsNTracksBlocks.MEDIUM_LARGE_FLANGED_COGWHEEL.getId(), BitsNTracksBlocks.LARGE_FLANGED_COGWHEEL.getId(),
                        BitsNTracksBlocks.INDUSTRIAL_TINY_FLANGED_COGWHEEL.getId(), BitsNTracksBlocks.INTERMEDIATE_INDUSTRIAL_FLANGED_COGWHEEL.getId(),
                        BitsNTracksBlocks.INDUSTRIAL_FLANGED_COGWHEEL.getId(), BitsNTracksBlocks.MEDIUM_INDUSTRIAL_FLANGED_COGWHEEL.getId(),
                        BitsNTracksBlocks.MEDIUM_LARGE_INDUSTRIAL_FLANGED_COGWHEEL.getId(), BitsNTracksBlocks.LARGE_INDUSTRIAL_FLANGED_COGWHEEL.getId())
                .addStoryBoard("flanged_cogwheel", scene("flanged_cogwheel", "Flanged Cogwheels", false,
                        "Flanged cogwheels come in six sizes, each in a wooden and an industrial version",
                        "Two of one size, side by side on one axis, pair into a single wide gear"));
        helper.forComponents(BitsNTracksItems.INDUSTRIAL_BELT.getId(), BitsNTracksItems.TANK_TREAD.getId(), BitsNTracksItems.GROUSER.getId())
                .addStoryBoard("tracks", scene("tracks", "Belts and Treads", false,
                        "Industrial belts and tank treads wrap flanged cogwheels into a track",
                        "Grousers fitted to an industrial belt give it more grip on soft ground"));
        helper.forComponents(BitsNTracksItems.COG_ALIGNMENT_LEVER.getId())
                .addStoryBoard("cog_alignment_lever", scene("cog_alignment_lever", "The Cog Alignment Lever", false,
                        "The cog alignment lever adjusts flanged cogwheels; hold the tool menu key and scroll to change its mode",
                        "Ctrl and left-click switches between the aimed cogwheel and its whole track"));
        helper.forComponents(BitsNTracksItems.SUSPENSION_TOOL.getId(), BitsNTracksItems.SUSPENSION_PIECE.getId())
                .addStoryBoard("suspension", scene("suspension", "Suspension", true,
                        "With physics turned on, a flanged cogwheel can carry a suspension piece",
                        "Use the suspension tool on a suspended cogwheel, then scroll to tune it"));
    }

    private static PonderStoryBoard scene(String id, String title, boolean physics, String... lines) {
        return (scene, util) -> {
            scene.title(id, title);
            BlockState cog = BitsNTracksBlocks.SMALL_FLANGED_COGWHEEL.get().defaultBlockState()
                    .setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X)
                    .setValue(BntFlangedCogwheelBlock.PHYSICS, physics);
            // Each half names the end its partner sits on, so the two stand as one wide gear.
            scene.world().setBlock(new BlockPos(2, 1, 2), cog.setValue(BntCogwheelPairing.WIDE, BntWideSide.POSITIVE), false);
            scene.world().setBlock(new BlockPos(3, 1, 2), cog.setValue(BntCogwheelPairing.WIDE, BntWideSide.NEGATIVE), false);
            scene.world().showSection(util.select().fromTo(2, 1, 2, 3, 1, 2), Direction.DOWN);
            scene.idle(20);
            for (String line : lines) {
                scene.overlay().showText(TEXT).text(line);
                scene.idle(READ);
            }
        };
    }
}
