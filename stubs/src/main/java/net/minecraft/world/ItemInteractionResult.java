// Stand-in for Minecraft: result of using an item on a block.
package net.minecraft.world;

public enum ItemInteractionResult { PASS_TO_DEFAULT_BLOCK_INTERACTION }
