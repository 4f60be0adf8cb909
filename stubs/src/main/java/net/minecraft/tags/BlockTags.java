// Stand-in for Minecraft: vanilla block tags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Defines only ice, unlike Minecraft's many block tags.
 */
public class BlockTags {
    public static final TagKey<Block> ICE = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("minecraft", "ice"));
}
