// Stand-in for the game's typed registry key.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> createRegistryKey(String name) {
        return new ResourceKey<>(ResourceLocation.withDefaultNamespace("root"), ResourceLocation.withDefaultNamespace(name));
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, ResourceLocation id) {
        return new ResourceKey<>(registry.location(), id);
    }
}
