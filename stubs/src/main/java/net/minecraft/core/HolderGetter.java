// Stand-in for the game's registry lookup by id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface HolderGetter<T> {
    T get(ResourceLocation id);
}
