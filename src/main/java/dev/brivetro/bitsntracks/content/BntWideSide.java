/*
 * Which side of a flanged cogwheel its wide partner sits on, along the cogwheel's axis: none, the
 * positive end or the negative end. Stored on the block state as BntCogwheelPairing.WIDE.
 */
package dev.brivetro.bitsntracks.content;

import net.minecraft.util.StringRepresentable;

public enum BntWideSide implements StringRepresentable {
    NONE("none"),
    POSITIVE("positive"),
    NEGATIVE("negative");

    private final String name;

    BntWideSide(String name) {
        this.name = name;
    }

    /** The side seen from the partner: POSITIVE and NEGATIVE swap, NONE stays. */
    public BntWideSide opposite() {
        return switch (this) {
            case NONE -> NONE;
            case POSITIVE -> NEGATIVE;
            case NEGATIVE -> POSITIVE;
        };
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
