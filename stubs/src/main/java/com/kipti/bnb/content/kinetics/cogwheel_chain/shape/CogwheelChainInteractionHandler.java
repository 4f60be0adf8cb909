// Stand-in for Bits 'n' Bobs: client chain selection; active while the main hand holds a registered chain tool.
package com.kipti.bnb.content.kinetics.cogwheel_chain.shape;

import com.kipti.bnb.content.kinetics.cogwheel_chain.world.CogwheelChainWorld;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class CogwheelChainInteractionHandler {
    private static final Set<Item> TOOLS = new HashSet<>();
    private static BlockPos selectedController;

    // stand-in: items that activate selection
    public static void addTool(Item item) {
        TOOLS.add(item);
    }

    private static void clearSelection() {
        selectedController = null;
    }

    public static boolean isActive(LocalPlayer player) {
        return player != null && TOOLS.contains(player.getMainHandItem().getItem());
    }

    // selects the controller of the chain whose node the player aims at
    public static void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !isActive(mc.player) || !(mc.hitResult instanceof BlockHitResult hit)) {
            clearSelection();
            return;
        }
        selectedController = CogwheelChainWorld.get(mc.level).getController(hit.getBlockPos());
    }

    public static boolean onUse() {
        return selectedController != null;
    }

    public static void drawCustomBlockSelection(PoseStack ms, MultiBufferSource buffer, Vec3 camera) {
    }

    public static @Nullable BlockPos getSelectedController() {
        return selectedController;
    }
}
