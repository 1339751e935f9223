// Stand-in for the game's block sound sets.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

/**
 * Holds only the hit sound, unlike the game's.
 */
public record SoundType(SoundEvent getHitSound) {
    public static final SoundType STONE = of("stone");
    public static final SoundType WOOD = of("wood");
    public static final SoundType METAL = of("metal");
    public static final SoundType GRASS = of("grass");

    private static SoundType of(String name) { return new SoundType(SoundEvent.of("block." + name + ".hit")); }
}
