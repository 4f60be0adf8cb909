// Stand-in for Catnip: one lazily made value per level, dropped with the level.
package net.createmod.catnip.data;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.world.level.LevelAccessor;

public class WorldAttached<T> {
    private final Function<LevelAccessor, T> factory;
    private final Map<LevelAccessor, T> attached = new WeakHashMap<>();

    public WorldAttached(Function<LevelAccessor, T> factory) {
        this.factory = factory;
    }

    public synchronized T get(LevelAccessor world) {
        return attached.computeIfAbsent(world, factory);
    }
}
