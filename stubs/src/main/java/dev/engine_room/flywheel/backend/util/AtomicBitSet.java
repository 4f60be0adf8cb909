// Stand-in for Flywheel: a growable bit set over a long[], thread safe through locking.
package dev.engine_room.flywheel.backend.util;

import java.util.Arrays;

public class AtomicBitSet {
    private long[] words = new long[1];

    public synchronized void set(int index) {
        int w = index >>> 6;
        if (w >= words.length) words = Arrays.copyOf(words, Math.max(w + 1, words.length * 2));
        words[w] |= 1L << index;
    }

    public synchronized void clear(int index) {
        int w = index >>> 6;
        if (w < words.length) words[w] &= ~(1L << index);
    }

    public synchronized boolean get(int index) {
        int w = index >>> 6;
        return w < words.length && (words[w] & 1L << index) != 0;
    }
}
