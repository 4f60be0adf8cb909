// Stand-in for Minecraft: vanilla items (air only).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = new BlockItem(Blocks.AIR, new Item.Properties());
}
