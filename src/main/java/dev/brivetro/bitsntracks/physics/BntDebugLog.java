/*
 * The mod's logger. Periodic diagnostic lines are written only when the logger has debug output
 * switched on, which enabled reports.
 */
package dev.brivetro.bitsntracks.physics;

import dev.brivetro.bitsntracks.BitsNTracks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BntDebugLog {
    public static final Logger LOG = LoggerFactory.getLogger(BitsNTracks.MOD_ID);

    private BntDebugLog() {}

    /** Whether debug diagnostics should be written. */
    public static boolean enabled() {
        return LOG.isDebugEnabled();
    }
}
