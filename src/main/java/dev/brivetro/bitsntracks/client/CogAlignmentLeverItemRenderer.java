/*
 * Create item renderer that BitsNTracksClient binds to the cog alignment lever. It draws the
 * lever's model turned about the vertical axis by BntToolSpin's angle, so the held lever idles
 * round and speeds up whenever a scroll or mode change kicks the spin.
 */
package dev.brivetro.bitsntracks.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModel;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModelRenderer;
import com.simibubi.create.foundation.item.render.PartialItemModelRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Quaternionf;

/** Draws the tool's model spun by {@link BntToolSpin#angle()}. */
@OnlyIn(Dist.CLIENT)
public class CogAlignmentLeverItemRenderer extends CustomRenderedItemModelRenderer {
    @Override
    protected void render(ItemStack stack, CustomRenderedItemModel model, PartialItemModelRenderer renderer,
                          ItemDisplayContext transformType, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        // The turn is pushed and popped, so it does not leak into whatever draws after the item.
        ms.pushPose();
        ms.mulPose(new Quaternionf().rotationY((float) Math.toRadians(BntToolSpin.angle())));
        renderer.render(model.getOriginalModel(), light);
        ms.popPose();
    }
}
