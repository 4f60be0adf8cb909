// Stand-in for Minecraft: text measuring with a fixed width per character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;

    public int width(FormattedText text) {
        return width(text.getString());
    }

    int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    // Word wrap: a line takes words while it fits; a word wider than the limit gets a line of its own.
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (line.length() > 0 && width(line + " " + word) > maxWidth) {
                    String done = line.toString();
                    lines.add(() -> done);
                    line.setLength(0);
                }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            String last = line.toString();
            lines.add(() -> last);
        }
        return lines;
    }
}
