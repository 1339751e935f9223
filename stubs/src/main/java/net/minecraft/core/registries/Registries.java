// Stand-in for the game's registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Registries {
    public static final ResourceKey<Registry<Block>> BLOCK = ResourceKey.createRegistryKey("block");
    public static final ResourceKey<Registry<Item>> ITEM = ResourceKey.createRegistryKey("item");
    public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPE = ResourceKey.createRegistryKey("block_entity_type");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = ResourceKey.createRegistryKey("entity_type");
    public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB = ResourceKey.createRegistryKey("creative_mode_tab");

    private Registries() {}
}
