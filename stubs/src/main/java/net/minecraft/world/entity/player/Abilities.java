// Stand-in for Minecraft: player abilities (only creative building).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
