// Stand-in for a game registry: entries by id, ids by entry.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements HolderGetter<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new java.util.IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public <V extends T> V register(ResourceLocation id, V value) {
        // Reusing an id replaces the entry here; the game's registry throws on a duplicate id.
        T old = byId.put(id, value);
        if (old != null) ids.remove(old);
        ids.put(value, id);
        return value;
    }

    @Override public T get(ResourceLocation id) { return byId.get(id); }
    public ResourceLocation getKey(T value) { return ids.get(value); }
    public Iterable<T> values() { return byId.values(); }
}
