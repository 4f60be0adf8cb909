// Stand-in for Sable: the mod's entry class holding the companion helper.
package dev.ryanhcode.sable;

public final class Sable {
    public static final ActiveSableCompanion HELPER = new ActiveSableCompanion();

    private Sable() {}
}
