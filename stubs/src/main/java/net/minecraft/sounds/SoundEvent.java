// Stand-in for the game's sound event.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
    public static SoundEvent of(String path) { return new SoundEvent(ResourceLocation.withDefaultNamespace(path)); }
}
