// Stand-in for the game's sound events that the mod plays.
package net.minecraft.sounds;

/**
 * These events are only built here, not registered as the game's are.
 */
public final class SoundEvents {
    public static final SoundEvent ANVIL_HIT = SoundEvent.of("block.anvil.hit");
    public static final SoundEvent IRON_TRAPDOOR_OPEN = SoundEvent.of("block.iron_trapdoor.open");
    public static final SoundEvent IRON_TRAPDOOR_CLOSE = SoundEvent.of("block.iron_trapdoor.close");
    public static final SoundEvent BOOK_PAGE_TURN = SoundEvent.of("item.book.page_turn");
    public static final SoundEvent BRUSH_GENERIC = SoundEvent.of("item.brush.brushing.generic");
    public static final SoundEvent LEVER_CLICK = SoundEvent.of("block.lever.click");

    private SoundEvents() {}
}
