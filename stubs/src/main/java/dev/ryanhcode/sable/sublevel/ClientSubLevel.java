// Stand-in for Sable: client-side sub-level.
package dev.ryanhcode.sable.sublevel;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

public class ClientSubLevel extends SubLevel {
    public ClientSubLevel(ClientLevel level, BlockPos min, BlockPos max) {
        super(level, min, max);
    }
}
