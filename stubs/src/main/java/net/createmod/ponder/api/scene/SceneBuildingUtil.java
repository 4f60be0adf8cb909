// Stand-in for Ponder: helpers handed to a storyboard, here only cell selection.
package net.createmod.ponder.api.scene;

public class SceneBuildingUtil {
    private final SelectionUtil select = new SelectionUtil();

    public SelectionUtil select() {
        return select;
    }
}
