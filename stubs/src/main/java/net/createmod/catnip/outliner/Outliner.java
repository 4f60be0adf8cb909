// Stand-in for Catnip: keeps the outlines shown, one per slot.
package net.createmod.catnip.outliner;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.createmod.catnip.render.SuperRenderTypeBuffer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Outliner {
    private static final Outliner INSTANCE = new Outliner();
    private final Map<Object, Outline> outlines = new HashMap<>();

    public static Outliner getInstance() {
        return INSTANCE;
    }

    public Outline.OutlineParams showOutline(Object slot, Outline outline) {
        // Outlines stay here until their slot is replaced, whereas Catnip's outliner drops an
        // outline after a few ticks unless it is shown again.
        outlines.put(slot, outline);
        return outline.params;
    }

    public Outline.OutlineParams chaseAABB(Object slot, AABB box) {
        if (outlines.get(slot) instanceof BoxOutline shown) {
            shown.box = box;
            return shown.params;
        }
        return showOutline(slot, new BoxOutline(box));
    }

    // Stand-in only: the outline shown in a slot.
    public @Nullable Outline getOutline(Object slot) {
        return outlines.get(slot);
    }

    // Stand-in for the box outline chaseAABB keeps; render draws nothing.
    public static class BoxOutline extends Outline {
        private AABB box;

        BoxOutline(AABB box) {
            this.box = box;
        }

        public AABB getBox() {
            return box;
        }

        @Override
        public void render(PoseStack ms, SuperRenderTypeBuffer buffer, Vec3 camera, float pt) {
        }
    }
}
