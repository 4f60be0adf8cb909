/*
 * Records which of a shaft's two ends along its axis are kept, as four constants covering every
 * pair of flags. Each change builds the matching constant through of and leaves the receiver
 * unchanged.
 */
package dev.brivetro.bitsntracks.content;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

/** Which ends of a shaft along its axis are kept. */
public enum BntShaftEnds implements StringRepresentable {
    BOTH("both", true, true),
    NEGATIVE("negative", true, false),
    POSITIVE("positive", false, true),
    NONE("none", false, false);

    private final String name;
    private final boolean negative;
    private final boolean positive;

    BntShaftEnds(final String name, final boolean negative, final boolean positive) {
        this.name = name;
        this.negative = negative;
        this.positive = positive;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /**
     * AxisDirection.POSITIVE reads the positive flag and any other end reads the negative flag.
     */
    public boolean keeps(final Direction.AxisDirection end) {
        return end == Direction.AxisDirection.POSITIVE ? positive : negative;
    }

    /**
     * Only the flag for the given end is replaced, so BOTH.with(POSITIVE, false) becomes of(true,
     * false), which is NEGATIVE.
     */
    public BntShaftEnds with(final Direction.AxisDirection end, final boolean kept) {
        return end == Direction.AxisDirection.POSITIVE
                ? of(negative, kept)
                : of(kept, positive);
    }

    /**
     * Swaps the two flags, so NEGATIVE becomes POSITIVE while BOTH and NONE map to themselves.
     */
    public BntShaftEnds flipped() {
        return of(positive, negative);
    }

    public static BntShaftEnds of(final boolean negative, final boolean positive) {
        return negative ? (positive ? BOTH : NEGATIVE) : (positive ? POSITIVE : NONE);
    }
}
