// Stand-in for Flywheel: visuals updated every frame.
package dev.engine_room.flywheel.api.visual;

public interface DynamicVisual {
    interface Context {
        float partialTick();
    }
}
