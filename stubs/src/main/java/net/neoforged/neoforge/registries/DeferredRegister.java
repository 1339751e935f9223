// Stand-in for the loader's deferred register: entries made and bound when the host fills their registry.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> key, String namespace) {
        this.key = key;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    /**
     * Unlike the loader's register, this stub does not reject a duplicate name, nor a call made
     * after its registry is filled, so such an entry is never bound.
     */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
        entries.put(holder, factory);
        return holder;
    }

    public void register(IEventBus bus) { bus.addListener(RegisterEvent.class, this::fill); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void fill(RegisterEvent event) {
        if (!event.getRegistryKey().equals(key)) return;
        Registry<T> registry = (Registry<T>) BuiltInRegistries.get(key);
        entries.forEach((holder, factory) -> ((DeferredHolder) holder).bind(registry.register(holder.getId(), factory.get())));
    }
}
