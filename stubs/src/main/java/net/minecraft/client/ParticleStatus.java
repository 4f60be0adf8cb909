// Stand-in for Minecraft: the particle amount option.
package net.minecraft.client;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
