// Stand-in for Minecraft: one laid-out line of text (keeps its plain text).
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String getString();
}
