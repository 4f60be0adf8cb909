// Stand-in for Minecraft: the client side of a level.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }

    /** Stand-in: adds a player to players(). */
    public void addPlayer(LocalPlayer player) { players.add(player); }

    public void tick() {
        gameTime++;
        tickBlockEntities();
    }
}
