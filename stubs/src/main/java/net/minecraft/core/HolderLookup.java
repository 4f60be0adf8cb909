// Stand-in for Minecraft: registry lookups passed to save/load code.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
