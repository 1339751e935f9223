// Stand-in for the game's font: every character is six pixels wide; split wraps at word breaks.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;

    /**
     * Six pixels per character, not glyph widths.
     */
    public int width(FormattedCharSequence text) { return text.text().length() * CHAR_WIDTH; }

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            // Overlong words stay whole; the game splits them.
            if (!line.isEmpty() && (line.length() + 1 + word.length()) * CHAR_WIDTH > maxWidth) {
                lines.add(new FormattedCharSequence(line.toString()));
                line.setLength(0);
            }
            line.append(line.isEmpty() ? "" : " ").append(word);
        }
        lines.add(new FormattedCharSequence(line.toString()));
        return lines;
    }
}
