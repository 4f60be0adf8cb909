// Stand-in for Minecraft: the criteria a player has been awarded.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    private final Map<ResourceLocation, Set<String>> awarded = new HashMap<>();

    public void award(ResourceLocation advancement, String criterion) {
        awarded.computeIfAbsent(advancement, k -> new HashSet<>()).add(criterion);
    }

    // Stand-in: an advancement counts as done once any of its criteria was awarded.
    public boolean isDone(ResourceLocation advancement) {
        return awarded.containsKey(advancement);
    }
}
