// Stand-in for the loader's GUI render events.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.Event;

/**
 * Carries only the graphics, without the partial tick that the game's event also supplies.
 */
public abstract class RenderGuiEvent extends Event {
    private final GuiGraphics graphics;

    protected RenderGuiEvent(GuiGraphics graphics) { this.graphics = graphics; }

    public GuiGraphics getGuiGraphics() { return graphics; }

    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphics graphics) { super(graphics); }
    }
}
