// Stand-in for Minecraft: a client particle with simple motion and a lifetime.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel level;
    protected double x, y, z;
    protected double xd, yd, zd;
    protected float gravity;
    protected float friction = 0.98f;
    /**
     * Fixed at 20 here; Minecraft's constructor picks a random lifetime.
     */
    protected int lifetime = 20;
    protected int age;
    protected final RandomSource random = RandomSource.create(System.nanoTime());
    protected boolean onGround;
    protected float rCol = 1, gCol = 1, bCol = 1, alpha = 1;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void tick() {
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        // Moves without collision and never sets onGround; Minecraft collides with blocks and
        // slows particles on the ground.
        x += xd;
        y += yd;
        z += zd;
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public abstract ParticleRenderType getRenderType();

    protected int getLightColor(float partialTick) {
        return 0;
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    protected void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setParticleSpeed(double xd, double yd, double zd) {
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void remove() {
        removed = true;
    }

    // Stand-in: the current position.
    public Vec3 getPos() {
        return new Vec3(x, y, z);
    }
}
