/*
 * Lists the suspension settings the suspension tool steps through. Each has a range of levels, a
 * default level and a value per level: STIFFNESS is a multiplier that is 1 at the default, and
 * TRAVEL is how far in blocks a hub may rise above its rest. A cogwheel stores each level through
 * bnt$getTuning/bnt$setTuning as its distance from the default, so a cog never tuned, which stores
 * 0, reads the default. cycle wraps at both ends, like BntLeverMode.
 */
package dev.brivetro.bitsntracks.physics;

import dev.brivetro.bitsntracks.access.KineticBlockEntityPhysicsAccess;

import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public enum BntTuning {
    STIFFNESS("stiffness", 2, 8, 4, 0.25),
    TRAVEL("travel", 1, 8, 4, 1 / 16.0);

    private static final BntTuning[] VALUES = values();
    private final String key;
    private final int min;
    private final int max;
    private final int standard;
    /** The value of one level; level 4 of TRAVEL is 4/16 = 0.25 blocks. */
    private final double unit;

    BntTuning(final String key, final int min, final int max, final int standard, final double unit) {
        this.key = key;
        this.min = min;
        this.max = max;
        this.standard = standard;
        this.unit = unit;
    }

    public String translationKey() {
        return "bits_n_tracks.tuning." + key;
    }

    public BntTuning cycle(final int direction) {
        return byIndex(ordinal() + direction);
    }

    /** floorMod wraps any index into range, so STIFFNESS.cycle(-1) gives TRAVEL. */
    public static BntTuning byIndex(final int index) {
        return VALUES[Math.floorMod(index, VALUES.length)];
    }

    /** The level on this block entity; the default for null or one without the physics access. */
    public int levelOf(@Nullable final BlockEntity be) {
        return be instanceof final KineticBlockEntityPhysicsAccess access
                ? Mth.clamp(standard + access.bnt$getTuning(this), min, max) : standard;
    }

    /** The level's value on this block entity. */
    public double value(@Nullable final BlockEntity be) {
        return levelOf(be) * unit;
    }

    /** Where the level sits in the range: 0 at the lowest level, 1 at the highest. */
    public float share(@Nullable final BlockEntity be) {
        return (float) (levelOf(be) - min) / (max - min);
    }

    /** Moves the level by {@code steps}, stopping at the ends of the range; whether it changed. */
    public boolean step(final BlockEntity be, final int steps) {
        final int before = levelOf(be);
        // Added as longs, so a huge step count from a packet cannot wrap past the other end.
        final int after = (int) Math.max(min, Math.min(max, (long) before + steps));
        if (after == before || !(be instanceof final KineticBlockEntityPhysicsAccess access)) return false;
        access.bnt$setTuning(this, after - standard);
        return true;
    }
}
