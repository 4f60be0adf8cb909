// Stand-in for Ponder: GUI icons with their size.
package net.createmod.ponder.enums;

import net.minecraft.client.gui.GuiGraphics;

public enum PonderGuiTextures {
    ICON_RMB(16, 16),
    ICON_SCROLL(16, 16);

    private final int width;
    private final int height;

    PonderGuiTextures(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    // Stand-in: drawing is accepted and does nothing.
    public void render(GuiGraphics graphics, int x, int y) {
    }
}
