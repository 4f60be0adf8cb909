// Stand-in for Minecraft: frame timing handed to GUI layers.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
