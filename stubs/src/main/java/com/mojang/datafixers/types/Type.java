// Stand-in for DataFixerUpper: the data type a block entity's saves are fixed by; the mod hands none.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
