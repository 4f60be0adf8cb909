// Stand-in for Minecraft: a player on the server, with advancements and recorded notify sounds.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    /** Stand-in record of the sounds played to this player only. */
    public final List<Level.PlayedSound> notifySounds = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    public PlayerAdvancements getAdvancements() { return advancements; }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        notifySounds.add(new Level.PlayedSound(blockPosition(), sound, source, volume, pitch));
    }
}
