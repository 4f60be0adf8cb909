// Stand-in for Flywheel: base of model instances, remembering when they changed.
package dev.engine_room.flywheel.lib.instance;

public abstract class AbstractInstance {
    private boolean changed;

    public void setChanged() {
        changed = true;
    }
}
