/*
 * Gives each cogwheel size four fixed radii and maps either a block or a pair of node flags to a
 * size. The mod's own cogwheel blocks report their size directly, and other blocks fall back to
 * LARGE or SMALL.
 */
package dev.brivetro.bitsntracks.content;

import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;

import net.minecraft.world.level.block.Block;

/** Size of a cogwheel, with the radii used for chains, suspension, shapes and drawing. */
public enum CogwheelSize {
    /**
     * drawnRadius is written as a length divided by 16, so TINY is 4·√2/16 ≈ 0.354 and SMALL is
     * 0.5625, which is 9/16.
     */
    TINY(0.25, 0.45, 4.0, 4.0 * Math.sqrt(2.0) / 16.0),
    INTERMEDIATE(0.375, 0.55, 5.0, Math.hypot(6.0, 3.0) / 16.0),
    SMALL(0.5, 0.65, 6.0, 0.5625),
    MEDIUM(0.75, 1.0, 7.0, 9.0 * Math.sqrt(2.0) / 16.0),
    MEDIUM_LARGE(0.875, 1.15, 7.5, 14.0 / Math.cos(Math.PI / 8.0) / 16.0),
    LARGE(1.0, 1.3, 8.0, Math.hypot(16.0, 6.6) / 16.0);

    private final double chainRadius;
    private final double suspensionRest;
    private final double shapeRadius;
    private final double drawnRadius;

    CogwheelSize(final double chainRadius, final double suspensionRest,
                 final double shapeRadius, final double drawnRadius) {
        this.chainRadius = chainRadius;
        this.suspensionRest = suspensionRest;
        this.shapeRadius = shapeRadius;
        this.drawnRadius = drawnRadius;
    }

    public double chainRadius() {return chainRadius;}

    public double suspensionRest() {return suspensionRest;}

    public double shapeRadius() {return shapeRadius;}

    public double drawnRadius() {return drawnRadius;}

    public static CogwheelSize of(final Block block) {
        if (block instanceof BntFlangedCogwheelBlock cogwheel) return cogwheel.size();
        if (block instanceof HiddenCogwheelBlock hidden) return hidden.size();
        // A block that is not an ICogWheel also falls to SMALL, because isLargeCog is never called
        // when the instanceof test fails.
        return block instanceof ICogWheel cog && cog.isLargeCog() ? LARGE : SMALL;
    }

    /**
     * isLarge chooses the larger pair of sizes and the offset chooses the smaller size within that
     * pair, so (true, true) gives MEDIUM and (false, false) gives TINY.
     */
    public static CogwheelSize ofNode(final boolean isLarge, final boolean hasSmallCogwheelOffset) {
        return isLarge ? (hasSmallCogwheelOffset ? MEDIUM : LARGE)
                : (hasSmallCogwheelOffset ? SMALL : TINY);
    }
}
