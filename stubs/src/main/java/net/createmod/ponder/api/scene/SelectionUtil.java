// Stand-in for Ponder: builds selections of scene cells.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;

public class SelectionUtil {
    public Selection fromTo(int x, int y, int z, int x2, int y2, int z2) {
        return new Selection(new BlockPos(Math.min(x, x2), Math.min(y, y2), Math.min(z, z2)),
                new BlockPos(Math.max(x, x2), Math.max(y, y2), Math.max(z, z2)));
    }
}
