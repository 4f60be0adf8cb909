// Stand-in for Minecraft: the level renderer's tick counter (mixin accessor target).
package net.minecraft.client.renderer;

public class LevelRenderer {
    private int ticks;
}
