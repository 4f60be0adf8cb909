// Stand-in for Create: blocks that mesh as cogwheels.
package com.simibubi.create.content.kinetics.simpleRelays;

public interface ICogWheel {
    default boolean isLargeCog() {
        return false;
    }
}
