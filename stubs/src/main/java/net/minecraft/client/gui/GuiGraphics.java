// Stand-in for the game's GUI drawing: fills and text are recorded in lists.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    public record Fill(int x0, int y0, int x1, int y1, int color) {}
    public record Text(String text, int x, int y, int color) {}

    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    public void fill(int x0, int y0, int x1, int y1, int color) { fills.add(new Fill(x0, y0, x1, y1, color)); }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        // Only records the text; the game draws it, with a shadow.
        texts.add(new Text(text.text(), x - font.width(text) / 2, y, color));
    }
}
