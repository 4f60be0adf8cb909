// Stand-in for Create: identity key of a behaviour kind.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {
    private final String name;

    public BehaviourType() {
        this("");
    }

    public BehaviourType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
