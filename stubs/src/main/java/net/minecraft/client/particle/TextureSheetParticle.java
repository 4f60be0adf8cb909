// Stand-in for Minecraft: a quad particle textured from a sprite set.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    // Sprites are not rendered here, so nothing is picked.
    protected void pickSprite(SpriteSet sprites) {
    }
}
