// Stand-in for Minecraft: a reference to a registered value (with NeoForge's data-map lookup).
package net.minecraft.core;

import net.neoforged.neoforge.registries.datamaps.DataMapType;
import org.jetbrains.annotations.Nullable;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    default <A> @Nullable A getData(DataMapType<T, A> type) {
        return type.getData(value());
    }

    record Direct<T>(T value) implements Holder<T> {
    }
}
