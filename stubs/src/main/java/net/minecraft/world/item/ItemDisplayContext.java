// Stand-in for Minecraft: where an item is being drawn; the mod names no context, so none is stood in.
package net.minecraft.world.item;

public enum ItemDisplayContext {
}
