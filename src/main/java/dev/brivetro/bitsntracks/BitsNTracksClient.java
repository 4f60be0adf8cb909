/*
 * Client-only entry point for the bits_n_tracks mod, whose constructor wires every client hook
 * onto one of two buses. Loading and registration work goes on the mod's own bus: client setup,
 * item renderers, HUD layers, key mappings, the particle and resource reload listeners and the
 * flanged cogwheel's block entity renderer. Per-tick, per-frame, input, highlight and tooltip
 * handlers go on the game-wide NeoForge bus. Nothing here is called directly; all of the work runs
 * when those events fire.
 */
package dev.brivetro.bitsntracks;

import com.simibubi.create.foundation.item.render.SimpleCustomRenderer;

import dev.brivetro.bitsntracks.client.BntBeltClick;
import dev.brivetro.bitsntracks.client.BntFlangedCogwheelRenderer;
import dev.brivetro.bitsntracks.client.BntToolHand;
import dev.brivetro.bitsntracks.client.BntSparkParticle;
import dev.brivetro.bitsntracks.client.BntSqueezedModel;
import dev.brivetro.bitsntracks.client.BntSuspensionPlacement;
import dev.brivetro.bitsntracks.client.BntToolHud;
import dev.brivetro.bitsntracks.client.BntToolInput;
import dev.brivetro.bitsntracks.client.BntToolKeys;
import dev.brivetro.bitsntracks.client.BntToolOutlines;
import dev.brivetro.bitsntracks.client.BntToolSpin;
import dev.brivetro.bitsntracks.client.BntTunerGauge;
import dev.brivetro.bitsntracks.client.BntWheelEffects;
import dev.brivetro.bitsntracks.client.CogAlignmentLeverItemRenderer;
import dev.brivetro.bitsntracks.client.SuspensionToolItemRenderer;
import dev.brivetro.bitsntracks.client.flywheel.BntFlywheel;
import dev.brivetro.bitsntracks.client.ponder.BntPonderPlugin;
import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;
import dev.brivetro.bitsntracks.content.SuspensionToolItem;
import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.BntGrouserModel;
import dev.brivetro.bitsntracks.content.suspension.BntSuspensionMeshes;
import dev.brivetro.bitsntracks.index.BitsNTracksBlockEntityTypes;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = BitsNTracks.MOD_ID, dist = Dist.CLIENT)
public class BitsNTracksClient {
    /**
     * NeoForge builds this only on the client side, passing in the mod's bus and container.
     * Mod-bus registrations have to be made here, because those events fire once during loading
     * and a listener added later would miss them.
     */
    public BitsNTracksClient(IEventBus modEventBus, ModContainer modContainer)
    {
        // In-game config screen.
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // addListener works out which event each method reference handles from the type of its
        // single parameter, so no event class is named here.
        modEventBus.addListener(BitsNTracksClient::onClientSetup);
        // Custom item renderers for the lever and the suspension tool.
        modEventBus.addListener(BitsNTracksClient::registerClientExtensions);
        // Tool HUD layers.
        modEventBus.addListener(BntToolHud::registerLayers);
        // Tool key mappings.
        modEventBus.addListener(BntToolKeys::register);
        // Spark particle.
        modEventBus.addListener(BntSparkParticle::register);
        // Suspension meshes and grouser model are rebuilt on resource reload.
        modEventBus.addListener((RegisterClientReloadListenersEvent event) -> {
            // The shared INSTANCE singletons are registered, so every user of those instances sees
            // the data rebuilt at load and on each resource reload.
            event.registerReloadListener(BntSuspensionMeshes.INSTANCE);
            event.registerReloadListener(BntGrouserModel.INSTANCE);
        });
        // Flanged cogwheel renderer, for the cogwheels the Flywheel visual does not draw.
        modEventBus.addListener((EntityRenderersEvent.RegisterRenderers event) ->
                event.registerBlockEntityRenderer(BitsNTracksBlockEntityTypes.SIMPLE_KINETIC.get(), BntFlangedCogwheelRenderer::new));
        // From here on, listeners go on the game event bus, which carries in-game events such as
        // ticks, frames, input and tooltips rather than mod-loading events.
        NeoForge.EVENT_BUS.addListener(BntToolOutlines::onHighlight);
        NeoForge.EVENT_BUS.addListener(BntToolInput::onInteraction);
        NeoForge.EVENT_BUS.addListener(BntToolInput::onScroll);
        NeoForge.EVENT_BUS.addListener(BntSuspensionPlacement::onInteraction);
        NeoForge.EVENT_BUS.addListener(BntSuspensionPlacement::onClientTick);
        NeoForge.EVENT_BUS.addListener(BntToolInput::onClientTick);
        NeoForge.EVENT_BUS.addListener(BntTunerGauge::onClientTick);
        NeoForge.EVENT_BUS.addListener(BntTunerGauge::onRenderFrame);
        NeoForge.EVENT_BUS.addListener(BntToolSpin::onRenderFrame);
        NeoForge.EVENT_BUS.addListener(BntWheelEffects::onClientTick);
        // LOW priority so the grouser cost is appended after other tooltip listeners.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, BntBeltClick::showGrouserCost);
        NeoForge.EVENT_BUS.addListener(BntToolHand::onRenderFrame);
        NeoForge.EVENT_BUS.addListener(BntFlywheel::onRenderFrame);
    }

    /**
     * Client setup can run in parallel with other mods and off the main thread. enqueueWork defers
     * the Ponder plugin and the model registration to the main thread, so shared registries are
     * not touched concurrently.
     */
    private static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() ->
        {
            PonderIndex.addPlugin(new BntPonderPlugin());
            BntSqueezedModel.register();
        });
    }

    private static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        // Each registry entry is cast to its concrete item class. If an entry held a different
        // item type, this would throw ClassCastException during registration.
        CogAlignmentLeverItem lever = (CogAlignmentLeverItem) BitsNTracksItems.COG_ALIGNMENT_LEVER.get();
        // The renderer is bound to exactly one item, the single entry in the array of items the
        // extension applies to.
        event.registerItem(SimpleCustomRenderer.create(lever, new CogAlignmentLeverItemRenderer()), new Item[]{lever});
        SuspensionToolItem tuner = (SuspensionToolItem) BitsNTracksItems.SUSPENSION_TOOL.get();
        event.registerItem(SimpleCustomRenderer.create(tuner, new SuspensionToolItemRenderer()), new Item[]{tuner});
    }
}
