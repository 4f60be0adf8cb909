// Stand-in for DataFixerUpper: builds a JSON-object codec from field codecs and a constructor.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<JsonObject, DataResult<F>> decoder;
    private final BiFunction<O, JsonObject, DataResult<JsonObject>> encoder; // writes the fields of a whole O

    private RecordCodecBuilder(Function<JsonObject, DataResult<F>> decoder,
            BiFunction<O, JsonObject, DataResult<JsonObject>> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decode, (o, out) -> codec.encode(getter.apply(o), out));
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return new Codec<>() {
            @Override
            public <T> DataResult<O> parse(DynamicOps<T> ops, T input) {
                // Ignores ops and accepts only a JsonObject, whereas DataFixerUpper's record
                // codecs decode through any DynamicOps.
                return input instanceof JsonObject o ? record.decoder.apply(o)
                        : DataResult.error(() -> "Not a JSON object: " + input);
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, O value) {
                return record.encoder.apply(value, new JsonObject()).map(o -> (T) o);
            }
        };
    }

    private static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> app) {
        return (RecordCodecBuilder<O, F>) app;
    }

    // Decodes every field (stopping at the first error) and builds the value; encodes every field.
    @SafeVarargs
    private static <O, R> RecordCodecBuilder<O, R> combine(Function<Object[], R> ctor, App<Mu<O>, ?>... fields) {
        return new RecordCodecBuilder<>(in -> {
            Object[] values = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                DataResult<?> r = unbox(fields[i]).decoder.apply(in);
                if (r.error().isPresent()) {
                    return DataResult.error(() -> r.error().get());
                }
                values[i] = r.getOrThrow();
            }
            return DataResult.success(ctor.apply(values));
        }, (o, out) -> {
            for (App<Mu<O>, ?> field : fields) {
                DataResult<JsonObject> r = unbox(field).encoder.apply(o, out);
                if (r.error().isPresent()) {
                    return r;
                }
            }
            return DataResult.success(out);
        });
    }

    public static final class Mu<O> implements K1 {
    }

    public static final class Instance<O> implements Applicative<RecordCodecBuilder.Mu<O>, Instance.Mu<O>> {
        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1,
                App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<RecordCodecBuilder.Mu<O>, T1, T2, T3> group(App<RecordCodecBuilder.Mu<O>, T1> t1,
                App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T1, T2, R> App<RecordCodecBuilder.Mu<O>, R> ap2(BiFunction<T1, T2, R> f, App<RecordCodecBuilder.Mu<O>, T1> a,
                App<RecordCodecBuilder.Mu<O>, T2> b) {
            return combine(v -> f.apply((T1) v[0], (T2) v[1]), a, b);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T1, T2, T3, R> App<RecordCodecBuilder.Mu<O>, R> ap3(Function3<T1, T2, T3, R> f,
                App<RecordCodecBuilder.Mu<O>, T1> a, App<RecordCodecBuilder.Mu<O>, T2> b, App<RecordCodecBuilder.Mu<O>, T3> c) {
            return combine(v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2]), a, b, c);
        }

        public static final class Mu<O> implements Applicative.Mu {
        }
    }
}
