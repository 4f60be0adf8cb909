// Stand-in for DataFixerUpper: a two-way codec between values and JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    Codec<String> STRING = primitive("string", JsonPrimitive::isString, JsonPrimitive::getAsString, JsonPrimitive::new);
    Codec<Integer> INT = primitive("int", JsonPrimitive::isNumber, JsonPrimitive::getAsInt, JsonPrimitive::new);
    Codec<Double> DOUBLE = primitive("double", JsonPrimitive::isNumber, JsonPrimitive::getAsDouble, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive("boolean", JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean, JsonPrimitive::new);

    private static <A> Codec<A> primitive(String what, Predicate<JsonPrimitive> accepts, Function<JsonPrimitive, A> read,
            Function<A, JsonPrimitive> write) {
        // Both methods ignore ops and work only on Gson values, so parse needs a JsonPrimitive and
        // encodeStart returns one, whereas DataFixerUpper's primitive codecs go through the given
        // DynamicOps.
        return new Codec<>() {
            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return input instanceof JsonPrimitive p && accepts.test(p) ? DataResult.success(read.apply(p))
                        : DataResult.error(() -> "Not a " + what + ": " + input);
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return DataResult.success((T) write.apply(value));
            }
        };
    }

    // A required field.
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject in) {
                JsonElement e = in.get(name);
                return e == null ? DataResult.error(() -> "No key " + name + " in " + in) : parse(JsonOps.INSTANCE, e);
            }

            @Override
            public DataResult<JsonObject> encode(A value, JsonObject out) {
                return encodeStart(JsonOps.INSTANCE, value).map(e -> {
                    out.add(name, e);
                    return out;
                });
            }
        };
    }

    // An optional field: absent or null reads as empty, empty is not written.
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        MapCodec<A> field = fieldOf(name);
        return new MapCodec<>() {
            @Override
            public DataResult<Optional<A>> decode(JsonObject in) {
                JsonElement e = in.get(name);
                return e == null || e.isJsonNull() ? DataResult.success(Optional.empty()) : field.decode(in).map(Optional::of);
            }

            @Override
            public DataResult<JsonObject> encode(Optional<A> value, JsonObject out) {
                return value.isPresent() ? field.encode(value.get(), out) : DataResult.success(out);
            }
        };
    }

    // An optional field with a default: absent reads as the default, the default is not written.
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> field = optionalFieldOf(name);
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject in) {
                return field.decode(in).map(o -> o.orElse(defaultValue));
            }

            @Override
            public DataResult<JsonObject> encode(A value, JsonObject out) {
                return field.encode(Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value), out);
            }
        };
    }
}
