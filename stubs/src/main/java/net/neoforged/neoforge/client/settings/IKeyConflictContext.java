// Stand-in for NeoForge: when a key mapping is active.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
}
