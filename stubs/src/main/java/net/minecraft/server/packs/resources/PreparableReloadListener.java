// Stand-in for Minecraft: something reloaded with the resource packs.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
