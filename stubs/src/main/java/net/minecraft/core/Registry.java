// Stand-in for Minecraft: an id-to-value registry.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    Optional<T> getOptional(ResourceLocation id);

    @Nullable T get(ResourceLocation id);

    @Nullable ResourceLocation getKey(T value);

    Set<ResourceLocation> keySet();

    /**
     * The cast lets only a MappedRegistry be registered into, whereas the game casts to
     * WritableRegistry.
     */
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }
}
