/*
 * The mod's logger. Periodic diagnostic lines are written only when the logger has debug output
 * switched on, which enabled reports.
 */
package dev.brivetro.bitsntracks.physics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BntDebugLog {
    public static final Logger LOG = LoggerFactory.getLogger("bits_n_tracks");

    private BntDebugLog() {}

    /** Whether debug diagnostics should be written. */
    public static boolean enabled() {
        return LOG.isDebugEnabled();
    }
}
