/*
 * Hands this mod's Flywheel-drawn part, the flanged cogwheel's visual, to Flywheel for the
 * SIMPLE_KINETIC type that every flanged cogwheel uses. BitsNTracksClient's client setup registers
 * only Ponder and the model cache, so this is done on the first rendered frame, once loading has
 * bound the block entity types and before any level is drawn. Vanilla rendering is skipped for
 * every cogwheel the visual draws, but not for a physics cogwheel, which the visual moves out of
 * sight.
 */
package dev.brivetro.bitsntracks.client.flywheel;

import dev.brivetro.bitsntracks.content.BntCogwheels;
import dev.brivetro.bitsntracks.content.BntFlangedCogwheelVisual;
import dev.brivetro.bitsntracks.index.BitsNTracksBlockEntityTypes;
import dev.engine_room.flywheel.api.visualization.VisualizerRegistry;
import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

@OnlyIn(Dist.CLIENT)
public final class BntFlywheel {

    private static boolean registered;

    private BntFlywheel() {}

    /** Registers the flanged cogwheel visual on the first frame; later frames find it done. */
    public static void onRenderFrame(RenderFrameEvent.Pre event) {
        if (registered) return;
        registered = true;
        VisualizerRegistry.setVisualizer(BitsNTracksBlockEntityTypes.SIMPLE_KINETIC.get(),
                new SimpleBlockEntityVisualizer<>(BntFlangedCogwheelVisual::create, be -> !BntCogwheels.isPhysicsEnabled(be)));
    }
}
