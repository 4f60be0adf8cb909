// Stand-in for Bits 'n' Bobs: its own registries, listed with the built-in ones so they are posted for registration.
package com.kipti.bnb.registry.core;

import com.kipti.bnb.content.kinetics.cogwheel_chain.types.CogwheelChainType;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class BnbRegistries {
    private static final ResourceLocation CHAIN_TYPES = ResourceLocation.fromNamespaceAndPath("bits_n_bobs", "cogwheel_chain_type");

    public static final Registry<CogwheelChainType> COGWHEEL_CHAIN_TYPES = Registry.register(BuiltInRegistries.REGISTRY,
            CHAIN_TYPES, new MappedRegistry<>(ResourceKey.createRegistryKey(CHAIN_TYPES)));
}
