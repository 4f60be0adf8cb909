/*
 * Common entry point for the bits_n_tracks mod, built by NeoForge on both sides with the mod's bus
 * and container. Its constructor attaches every deferred register of the mod to the mod bus, adds
 * the payload and data map registrations, registers the physics config that the client's config
 * screen lists, and puts the server's physics step on the game bus. The client-only hooks are made
 * by BitsNTracksClient.
 */
package dev.brivetro.bitsntracks;

import dev.brivetro.bitsntracks.content.kinetics.cogwheel_chain.types.BntCogwheelChainTypes;
import dev.brivetro.bitsntracks.index.BitsNTracksAdvancements;
import dev.brivetro.bitsntracks.index.BitsNTracksBlockEntityTypes;
import dev.brivetro.bitsntracks.index.BitsNTracksBlocks;
import dev.brivetro.bitsntracks.index.BitsNTracksCreativeTabs;
import dev.brivetro.bitsntracks.index.BitsNTracksItems;
import dev.brivetro.bitsntracks.index.BitsNTracksParticles;
import dev.brivetro.bitsntracks.interaction.BntNetwork;
import dev.brivetro.bitsntracks.physics.BntDrivingDistance;
import dev.brivetro.bitsntracks.physics.BntGround;
import dev.brivetro.bitsntracks.physics.BntPhysicsEvents;
import dev.brivetro.bitsntracks.physics.BntPhysicsTuning;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

@Mod(BitsNTracks.MOD_ID)
public class BitsNTracks {
    public static final String MOD_ID = "bits_n_tracks";

    /**
     * Mod-bus registrations are made here because those events fire once during loading, before
     * any later listener could see them.
     */
    public BitsNTracks(IEventBus modEventBus, ModContainer modContainer) {
        // Blocks register before items, and both before the block entity types that name them.
        BitsNTracksBlocks.register(modEventBus);
        BitsNTracksItems.register(modEventBus);
        BitsNTracksBlockEntityTypes.register(modEventBus);
        BitsNTracksCreativeTabs.register(modEventBus);
        BitsNTracksParticles.register(modEventBus);
        BitsNTracksAdvancements.register(modEventBus);
        BntDrivingDistance.register(modEventBus);
        BntCogwheelChainTypes.register(modEventBus);
        modEventBus.addListener(BntNetwork::register);
        modEventBus.addListener(BntGround::register);
        modContainer.registerConfig(ModConfig.Type.COMMON, BntPhysicsTuning.SPEC);
        NeoForge.EVENT_BUS.addListener(BntPhysicsEvents::onLevelTick);
    }

    /** A location in this mod's namespace, e.g. {@code bits_n_tracks:lever}. */
    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
