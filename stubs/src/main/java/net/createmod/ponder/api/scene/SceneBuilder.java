// Stand-in for Ponder: a storyboard's scene steps; world and overlay steps run when the scene reaches them, idle waits.
package net.createmod.ponder.api.scene;

import net.createmod.ponder.api.element.TextElementBuilder;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class SceneBuilder {
    private final PonderScene scene;
    private final WorldInstructions world = new WorldInstructions();
    private final OverlayInstructions overlay = new OverlayInstructions();

    public SceneBuilder(PonderScene scene) {
        this.scene = scene;
    }

    public void title(String sceneId, String title) {
        scene.setTitle(sceneId, title);
    }

    public void idle(int ticks) {
        scene.addIdle(ticks);
    }

    public WorldInstructions world() {
        return world;
    }

    public OverlayInstructions overlay() {
        return overlay;
    }

    public class WorldInstructions {
        /**
         * The spawnParticles flag is ignored here; Ponder can spawn block particles when it is
         * set.
         */
        public void setBlock(BlockPos pos, BlockState state, boolean spawnParticles) {
            scene.addStep(() -> scene.getWorld().setBlock(pos, state, Block.UPDATE_ALL));
        }

        /**
         * The fade-in direction is ignored; the selection just becomes shown, without Ponder's
         * animated fade.
         */
        public void showSection(Selection selection, Direction fadeInDirection) {
            scene.addStep(() -> scene.getShown().add(selection));
        }
    }

    public class OverlayInstructions {
        public TextElementBuilder showText(int duration) {
            TextElementBuilder text = new TextElementBuilder(duration);
            scene.addStep(() -> scene.getTexts().add(text));
            return text;
        }
    }
}
