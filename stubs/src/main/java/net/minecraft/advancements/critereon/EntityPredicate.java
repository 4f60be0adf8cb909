// Stand-in for Minecraft: the codec of a criterion's entity predicate.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public class EntityPredicate {
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<ContextAwarePredicate> parse(DynamicOps<T> ops, T input) {
            // Only JSON input is accepted and kept unparsed; Minecraft's codec decodes the
            // predicate for any ops.
            return input instanceof JsonElement json ? DataResult.success(new ContextAwarePredicate(json))
                    : DataResult.error(() -> "Not JSON: " + input);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ContextAwarePredicate value) {
            return DataResult.success((T) value.json);
        }
    };
}
