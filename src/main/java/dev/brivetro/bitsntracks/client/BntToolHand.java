/*
 * Per-frame hand check for the held tools. Their item renderers draw the lever and the suspension
 * tool turned by BntToolSpin's angle; when either one comes into the main hand, the spin is kicked
 * one step, so the tool winds up as it is raised and then settles back to idle speed.
 */
package dev.brivetro.bitsntracks.client;

import dev.brivetro.bitsntracks.content.CogAlignmentLeverItem;
import dev.brivetro.bitsntracks.content.SuspensionToolItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

@OnlyIn(Dist.CLIENT)
public final class BntToolHand {

    /** Whether a tool was in the main hand on the previous frame. */
    private static boolean held;

    private BntToolHand() {}

    /** Kicks the spin on the first frame a tool is in the main hand; no player counts as empty-handed. */
    public static void onRenderFrame(RenderFrameEvent.Pre event) {
        LocalPlayer player = Minecraft.getInstance().player;
        Item item = player == null ? null : player.getMainHandItem().getItem();
        boolean tool = item instanceof CogAlignmentLeverItem || item instanceof SuspensionToolItem;
        if (tool && !held) BntToolSpin.kick(1);
        held = tool;
    }
}
