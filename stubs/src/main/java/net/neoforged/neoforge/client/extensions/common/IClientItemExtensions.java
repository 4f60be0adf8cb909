// Stand-in for NeoForge: client-side behaviour attached to an item (e.g. a custom renderer).
package net.neoforged.neoforge.client.extensions.common;

public interface IClientItemExtensions {
}
