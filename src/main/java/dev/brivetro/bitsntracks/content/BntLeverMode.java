/*
 * Lists the modes a lever can be set to, maps each to a translation key and steps through them in
 * a cycle that wraps at both ends.
 */
package dev.brivetro.bitsntracks.content;

public enum BntLeverMode {
    OFFSET("offset"),
    ROUTE("route"),
    TENSION("tension"),
    VISIBILITY("visibility"),
    PHYSICS("physics"),
    WIDTH("width"),
    SHAFT("shaft"),
    RESET("reset");

    private static final BntLeverMode[] VALUES = values();
    private final String key;

    BntLeverMode(final String key) {
        this.key = key;
    }

    public String translationKey() {
        return "bits_n_tracks.lever_mode." + key;
    }

    public BntLeverMode cycle(final int direction) {
        return byIndex(ordinal() + direction);
    }

    /**
     * floorMod keeps the index in range even when it is negative, so OFFSET.cycle(-1) gives RESET
     * and RESET.cycle(1) gives OFFSET.
     */
    public static BntLeverMode byIndex(final int index) {
        return VALUES[Math.floorMod(index, VALUES.length)];
    }
}
