// Stand-in for Minecraft: a named tag of registry values; membership is bound by the host.
package net.minecraft.tags;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<?>> MEMBERS = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    // Stand-in only: sets the tag's members.
    public static <T> void bind(TagKey<T> tag, Collection<T> values) {
        MEMBERS.put(tag, Set.copyOf(values));
    }

    // Stand-in only: whether the value is bound into this tag.
    public boolean contains(T value) {
        Set<?> members = MEMBERS.get(this);
        return members != null && members.contains(value);
    }
}
