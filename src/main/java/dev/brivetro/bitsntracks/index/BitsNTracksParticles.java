/*
 * Registers the mod's particle types through one deferred register under the bits_n_tracks
 * namespace; the SPARK holder only resolves after register has attached that register to the mod
 * event bus and registration has run.
 */
package dev.brivetro.bitsntracks.index;

import dev.brivetro.bitsntracks.BitsNTracks;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Particle types.
 */
public final class BitsNTracksParticles {
    private static final DeferredRegister<ParticleType<?>> REGISTER =
        DeferredRegister.create(Registries.PARTICLE_TYPE, BitsNTracks.MOD_ID);

    /**
     * The false flag leaves the spark subject to the normal particle limiter.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SPARK =
        REGISTER.register("spark", () -> new SimpleParticleType(false));

    private BitsNTracksParticles() {}

    public static void register(IEventBus modEventBus) {
        REGISTER.register(modEventBus);
    }
}
