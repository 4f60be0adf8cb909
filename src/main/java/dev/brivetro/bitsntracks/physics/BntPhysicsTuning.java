/*
 * The physics settings a player can change, kept in one common NeoForge config that BitsNTracks
 * registers, so the config screen lists them: the grip soft ground keeps in full rain, the
 * pressure at which soft ground neither widens nor narrows a contact, whether a sagging belt lifts
 * its wheels, the spacing of the belt's drape samples and the most the belt may lift a wheel. The
 * getters read the current values.
 */
package dev.brivetro.bitsntracks.physics;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Config-backed physics settings. */
public final class BntPhysicsTuning {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder().push("physics");

    private static final ModConfigSpec.DoubleValue WET_SOFT_GRIP = BUILDER
        .comment("Grip factor soft ground keeps in full rain; 1 means rain changes nothing.")
        .defineInRange("wetSoftGrip", 0.6, 0.0, 1.0);

    private static final ModConfigSpec.DoubleValue SOFT_GROUND_PRESSURE = BUILDER
        .comment("Load per block of contact length, in mass units, at which soft ground keeps a wheel's grip as it is;",
            "lighter wheels spread and grip more, heavier ones sink in and grip less.")
        .defineInRange("softGroundPressure", 10.0, 0.01, 1000.0);

    private static final ModConfigSpec.BooleanValue BELT_DRAPE = BUILDER
        .comment("Whether a sagging belt lifts the wheels on its lower run.")
        .define("beltDrape", true);

    private static final ModConfigSpec.DoubleValue BELT_NODE_SPACING = BUILDER
        .comment("Blocks between drape samples along a belt span.")
        .defineInRange("beltNodeSpacing", 0.5, 0.05, 4.0);

    private static final ModConfigSpec.DoubleValue BELT_MAX_HOLD = BUILDER
        .comment("The most, in blocks, a sagging belt may lift a wheel.")
        .defineInRange("beltMaxHold", 0.5, 0.0, 2.0);

    public static final ModConfigSpec SPEC = BUILDER.pop().build();

    private BntPhysicsTuning() {}

    public static double getWetSoftGrip() {
        return WET_SOFT_GRIP.get();
    }

    public static double getSoftGroundPressure() {
        return SOFT_GROUND_PRESSURE.get();
    }

    public static boolean isBeltDrapeEnabled() {
        return BELT_DRAPE.get();
    }

    public static double getBeltNodeSpacing() {
        return BELT_NODE_SPACING.get();
    }

    public static double getBeltMaxHold() {
        return BELT_MAX_HOLD.get();
    }
}
