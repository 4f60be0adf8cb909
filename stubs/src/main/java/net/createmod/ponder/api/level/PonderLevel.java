// Stand-in for Ponder: the client-side level a scene plays in, apart from the client's own level.
package net.createmod.ponder.api.level;

import net.minecraft.world.level.Level;

public class PonderLevel extends Level {
    public PonderLevel() {
        super(true);
    }

    // One scene tick: the level's time advances and its block entities tick.
    public void tick() {
        gameTime++;
        tickBlockEntities();
    }
}
