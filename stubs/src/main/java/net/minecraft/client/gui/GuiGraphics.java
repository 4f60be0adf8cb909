// Stand-in for Minecraft: a GUI draw target that records the strings drawn on it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    public final List<DrawnString> strings = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return draw(font, text.getString(), x, y, color);
    }

    /**
     * The shadow flag is ignored in both overloads; text is only recorded, never drawn.
     */
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return draw(font, text.getString(), x, y, color);
    }

    private int draw(Font font, String text, int x, int y, int color) {
        strings.add(new DrawnString(text, x, y, color));
        return x + font.width(text);
    }

    /**
     * Draws nothing here, unlike Minecraft, which fills the rectangle with the color.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record DrawnString(String text, int x, int y, int color) {
    }
}
