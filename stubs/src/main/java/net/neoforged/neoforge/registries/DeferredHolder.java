// Stand-in for the loader's registry holder, bound when its registry is filled.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    DeferredHolder(ResourceLocation id) { this.id = id; }

    public ResourceLocation getId() { return id; }

    void bind(T value) { this.value = value; }

    @Override public T get() {
        if (value == null) throw new IllegalStateException("Registry object not present: " + id);
        return value;
    }
}
