// Stand-in for DataFixerUpper: names a serialized format (only JSON exists here).
package com.mojang.serialization;

public interface DynamicOps<T> {
}
