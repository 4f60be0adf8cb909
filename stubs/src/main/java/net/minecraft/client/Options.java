// Stand-in for Minecraft: the client options the mod reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyAttack = key("key.attack");
    public final KeyMapping keyUse = key("key.use");
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = new OptionInstance<>(AttackIndicatorStatus.CROSSHAIR);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);

    private static KeyMapping key(String name) {
        // Keys start unbound here; Minecraft binds attack and use to mouse buttons.
        return new KeyMapping(name, KeyConflictContext.IN_GAME, InputConstants.UNKNOWN, "key.categories.gameplay");
    }

    public OptionInstance<AttackIndicatorStatus> attackIndicator() {
        return attackIndicator;
    }

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }
}
