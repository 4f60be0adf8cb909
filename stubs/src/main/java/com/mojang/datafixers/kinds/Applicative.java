// Stand-in for DataFixerUpper: combines 2 or 3 wrapped values with a function.
package com.mojang.datafixers.kinds;

import com.mojang.datafixers.util.Function3;
import java.util.function.BiFunction;

public interface Applicative<F extends K1, M extends Applicative.Mu> {
    <T1, T2, R> App<F, R> ap2(BiFunction<T1, T2, R> f, App<F, T1> a, App<F, T2> b);

    <T1, T2, T3, R> App<F, R> ap3(Function3<T1, T2, T3, R> f, App<F, T1> a, App<F, T2> b, App<F, T3> c);

    interface Mu {
    }
}
