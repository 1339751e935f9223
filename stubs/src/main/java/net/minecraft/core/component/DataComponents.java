// Stand-in for the game's item data component types the mod reads and writes.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA = new DataComponentType<>("block_entity_data");

    private DataComponents() {}
}
