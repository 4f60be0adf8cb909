// Stand-in for Flywheel: a renderable model.
package dev.engine_room.flywheel.api.model;

public interface Model {
}
