// Stand-in for Minecraft: a mapped registry whose get() falls back to the value under a default id.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultId;

    public DefaultedMappedRegistry(String defaultId, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultId = ResourceLocation.parse(defaultId);
    }

    @Override
    public @Nullable T get(ResourceLocation id) {
        T value = super.get(id);
        return value != null ? value : super.get(defaultId);
    }
}
