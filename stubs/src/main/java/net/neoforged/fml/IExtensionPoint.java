// Stand-in for FML: marker for extension points a mod container holds.
package net.neoforged.fml;

public interface IExtensionPoint {
}
