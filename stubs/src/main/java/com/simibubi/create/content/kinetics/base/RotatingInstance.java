// Stand-in for Create: the rotating model instance of a kinetic visual.
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.lib.instance.AbstractInstance;

import org.joml.Vector3f;

public class RotatingInstance extends AbstractInstance {
    private final Model model;
    private final Vector3f position = new Vector3f();
    private KineticBlockEntity blockEntity;

    public RotatingInstance(Model model) {
        this.model = model;
    }

    /**
     * Only keeps the block entity; Create's own copies its speed and axis into the instance.
     */
    public RotatingInstance setup(KineticBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
        return this;
    }

    public RotatingInstance setPosition(float x, float y, float z) {
        position.set(x, y, z);
        return this;
    }

    public Vector3f getPosition() {
        return new Vector3f(position);
    }

    public KineticBlockEntity getBlockEntity() {
        return blockEntity;
    }
}
