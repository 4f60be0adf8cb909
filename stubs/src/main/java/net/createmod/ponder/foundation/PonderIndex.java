// Stand-in for Ponder: the registered Ponder plugins.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.api.registration.PonderPlugin;

public class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    // Stand-in only: the plugins added so far.
    public static List<PonderPlugin> getPlugins() {
        return List.copyOf(PLUGINS);
    }
}
