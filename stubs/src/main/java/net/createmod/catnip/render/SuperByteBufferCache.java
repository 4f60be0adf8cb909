// Stand-in for Catnip: buffers cached per registered compartment and key.
package net.createmod.catnip.render;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class SuperByteBufferCache {
    private static final SuperByteBufferCache INSTANCE = new SuperByteBufferCache();
    private final Map<Compartment<?>, Map<Object, SuperByteBuffer>> caches = new HashMap<>();

    public static SuperByteBufferCache getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCompartment(Compartment<?> compartment) {
        caches.putIfAbsent(compartment, new HashMap<>());
    }

    public synchronized <T> SuperByteBuffer get(Compartment<T> compartment, T key, Supplier<SuperByteBuffer> supplier) {
        Map<Object, SuperByteBuffer> cache = caches.get(compartment);
        if (cache == null) throw new IllegalStateException("compartment not registered");
        // Entries are never dropped in this stub, while Catnip clears its cached buffers on
        // resource reload.
        return cache.computeIfAbsent(key, k -> supplier.get());
    }

    public static class Compartment<T> {
    }
}
