// Stand-in for Minecraft: chat/UI text components.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent translatable(String key) {
        return new MutableComponent(true, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(true, key, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(false, text, new Object[0]);
    }
}
