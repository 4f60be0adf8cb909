// Stand-in for Create: draws models for a custom item renderer, keeping each with the pose it was drawn at.
package com.simibubi.create.foundation.item.render;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.model.BakedModel;
import org.joml.Matrix4f;

public class PartialItemModelRenderer {
    private final PoseStack ms;
    // Stand-in: what was drawn, kept in place of drawing it.
    public final List<Drawn> drawn = new ArrayList<>();

    public PartialItemModelRenderer(PoseStack ms) {
        this.ms = ms;
    }

    public void render(BakedModel model, int light) {
        drawn.add(new Drawn(model, new Matrix4f(ms.last().pose()), light));
    }

    public record Drawn(BakedModel model, Matrix4f pose, int light) {
    }
}
