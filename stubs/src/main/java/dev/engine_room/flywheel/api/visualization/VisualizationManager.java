// Stand-in for Flywheel: the visualization of a level; only whether a level has one.
package dev.engine_room.flywheel.api.visualization;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.LevelAccessor;

import org.jetbrains.annotations.Nullable;

public interface VisualizationManager {
    // Flywheel, with its backend on, visualizes the client's own level; no other level here has it.
    static boolean supportsVisualization(@Nullable LevelAccessor level) {
        return level != null && level == Minecraft.getInstance().level;
    }
}
