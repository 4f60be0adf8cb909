// Stand-in for Minecraft: the current translation table (empty unless the host loads one).
package net.minecraft.locale;

import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private Map<String, String> entries = Map.of();

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    // Stand-in only: replaces the translations.
    public static void load(Map<String, String> translations) {
        INSTANCE.entries = Map.copyOf(translations);
    }
}
