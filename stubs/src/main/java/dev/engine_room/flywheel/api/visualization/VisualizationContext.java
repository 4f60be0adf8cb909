// Stand-in for Flywheel: what a visual is created in.
package dev.engine_room.flywheel.api.visualization;

public interface VisualizationContext {
}
