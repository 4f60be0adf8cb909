/*
 * Tells the mod's own visualised block entities apart from everyone else's: every flanged
 * cogwheel uses the one SIMPLE_KINETIC type, drawn by this mod's visual.
 */
package dev.brivetro.bitsntracks.content;

import dev.brivetro.bitsntracks.index.BitsNTracksBlockEntityTypes;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class BntVisualized {
    private BntVisualized() {}

    /** Whether the block entity is of this mod's own visual type; null gives false. */
    public static boolean ownType(BlockEntity be) {
        return be != null && be.getType() == BitsNTracksBlockEntityTypes.SIMPLE_KINETIC.get();
    }
}
