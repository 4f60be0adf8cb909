// Stand-in for Bits 'n' Bobs: creative tabs (only the id of the palettes tab is read).
package com.kipti.bnb.registry.datagen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;

public class BnbCreativeTabs {
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> PALETTES_CREATIVE_TAB = new DeferredHolder<>(
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.fromNamespaceAndPath("bits_n_bobs", "palettes")));
}
