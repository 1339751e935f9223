// Stand-in for the game's registry access handed to saving and loading.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    interface Provider {
        <T> HolderGetter<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);

        Provider BUILT_IN = new Provider() {
            @Override @SuppressWarnings("unchecked")
            public <T> HolderGetter<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
                // Unknown keys give null here; the game's lookupOrThrow throws.
                return (HolderGetter<T>) BuiltInRegistries.get(key);
            }
        };
    }
}
