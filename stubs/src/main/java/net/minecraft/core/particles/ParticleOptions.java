// Stand-in for Minecraft: what a particle spawn call carries.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
