/*
 * The partial models the flanged cogwheel visual draws, one per model variant; created when the
 * class loads, before models are baked.
 */
package dev.brivetro.bitsntracks.index;

import dev.brivetro.bitsntracks.BitsNTracks;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

/**
 * Loading the class creates all six models at once, because each constant's initialiser calls
 * block().
 */
public final class BitsNTracksPartialModels {
    public static final PartialModel FLANGED_COGWHEEL_BLOCK = block("flanged_cogwheel");
    public static final PartialModel MEDIUM_FLANGED_COGWHEEL_BLOCK = block("medium_flanged_cogwheel");
    public static final PartialModel LARGE_FLANGED_COGWHEEL_BLOCK = block("large_flanged_cogwheel");
    public static final PartialModel INDUSTRIAL_FLANGED_COGWHEEL_BLOCK = block("industrial_flanged_cogwheel");
    public static final PartialModel MEDIUM_INDUSTRIAL_FLANGED_COGWHEEL_BLOCK = block("medium_industrial_flanged_cogwheel");
    public static final PartialModel LARGE_INDUSTRIAL_FLANGED_COGWHEEL_BLOCK = block("large_industrial_flanged_cogwheel");

    private BitsNTracksPartialModels() {}

    /**
     * Prefixes "block/" and resolves the result in the mod's namespace through
     * BitsNTracks.asResource; for example, "large_flanged_cogwheel" becomes the path
     * block/large_flanged_cogwheel.
     */
    private static PartialModel block(String name) {
        return PartialModel.of(BitsNTracks.asResource("block/" + name));
    }
}
