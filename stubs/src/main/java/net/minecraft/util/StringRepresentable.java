// Stand-in for Minecraft: values with a serialized name (block-state property values).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
