// Stand-in for Ponder: the registered Ponder plugins and the storyboards they file on reload.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.api.registration.MultiSceneBuilder;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.resources.ResourceLocation;

public class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final List<StoryBoardEntry> STORY_BOARDS = new ArrayList<>();

    // Stand-in: one storyboard filed under its components, with the schematic path it names.
    public record StoryBoardEntry(String namespace, String schematicPath, List<ResourceLocation> components, PonderStoryBoard board) {
    }

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    // Files every plugin's scenes again through a registration helper.
    public static void reload() {
        STORY_BOARDS.clear();
        for (PonderPlugin plugin : PLUGINS)
            plugin.registerScenes(components -> new MultiSceneBuilder() {
                @Override
                public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard) {
                    STORY_BOARDS.add(new StoryBoardEntry(plugin.getModId(), schematicPath, List.of(components), storyBoard));
                    return this;
                }
            });
    }

    // Stand-in only: the storyboards filed by the last reload.
    public static List<StoryBoardEntry> getStoryBoards() {
        return List.copyOf(STORY_BOARDS);
    }

    // Stand-in only: the plugins added so far.
    public static List<PonderPlugin> getPlugins() {
        return List.copyOf(PLUGINS);
    }
}
