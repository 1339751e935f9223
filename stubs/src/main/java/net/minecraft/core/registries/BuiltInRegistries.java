// Stand-in for the game's built-in registries.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new HashMap<>();
    /**
     * Nothing here ever freezes, so entries can be added at any time; the game freezes its
     * built-in registries after startup.
     */
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        ALL.put(key, registry);
        return registry;
    }

    public static Registry<?> get(ResourceKey<?> key) { return ALL.get(key); }

    private BuiltInRegistries() {}
}
