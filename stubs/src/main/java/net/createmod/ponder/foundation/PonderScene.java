// Stand-in for Ponder: one scene, programmed by its storyboard and played one tick at a time in its own level.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.api.element.TextElementBuilder;
import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;

public class PonderScene {
    private final PonderLevel world = new PonderLevel();
    private final List<Object> steps = new ArrayList<>();
    private final List<TextElementBuilder> texts = new ArrayList<>();
    private final List<Selection> shown = new ArrayList<>();
    private String sceneId;
    private String title;
    private int next;
    private int idle;

    public PonderScene(PonderStoryBoard storyBoard) {
        storyBoard.program(new SceneBuilder(this), new SceneBuildingUtil());
    }

    public void setTitle(String sceneId, String title) {
        this.sceneId = sceneId;
        this.title = title;
    }

    public void addStep(Runnable step) {
        steps.add(step);
    }

    public void addIdle(int ticks) {
        steps.add(ticks);
    }

    // Plays one tick: steps up to the next wait run, then the level ticks. False once the scene has ended.
    public boolean tick() {
        while (idle == 0 && next < steps.size()) {
            if (steps.get(next++) instanceof Integer ticks) idle = ticks;
            else ((Runnable) steps.get(next - 1)).run();
        }
        if (idle == 0) return false;
        idle--;
        world.tick();
        return true;
    }

    public PonderLevel getWorld() {
        return world;
    }

    public List<TextElementBuilder> getTexts() {
        return texts;
    }

    public List<Selection> getShown() {
        return shown;
    }
}
