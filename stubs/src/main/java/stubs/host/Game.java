// Stand-in host: the one-process world, a server level mirrored by a client level, one player on each side.
package stubs.host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class Game {
    public static ServerLevel server;
    public static ClientLevel client;
    public static ServerPlayer serverPlayer;
    public static LocalPlayer localPlayer;

    private Game() {
    }

    // Builds a fresh world; the client level receives the server's block changes.
    public static void start() {
        server = new ServerLevel();
        client = new ClientLevel();
        server.setClientMirror(client);
        serverPlayer = new ServerPlayer(server, "Player");
        server.addNewPlayer(serverPlayer);
        localPlayer = new LocalPlayer(client, "Player");
        client.addPlayer(localPlayer);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = client;
        minecraft.player = localPlayer;
    }

    // One game tick, with the events NeoForge posts around each part of it.
    public static void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(server));
        server.tick();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(server));
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(serverPlayer));
        serverPlayer.tickCount++;
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(serverPlayer));
        client.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
