// Stand-in for Minecraft: tooltip background drawing (draws nothing here).
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.GuiGraphics;

public class TooltipRenderUtil {
    public static void renderTooltipBackground(GuiGraphics graphics, int x, int y, int width, int height, int z,
                                               int backgroundTop, int backgroundBottom, int borderTop, int borderBottom) {
    }
}
