// Stand-in for the game's item stack: an item, a count and data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.AIR : item.asItem();
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public int getCount() { return count; }
    public void shrink(int amount) { count -= amount; }

    /**
     * Reads only components set on this stack, so an unset type gives null here; the game's stack
     * falls back to its item's default components.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }

    /**
     * Copying an empty stack gives a new empty stack, while the game returns EMPTY itself.
     */
    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @Override public String toString() { return count + " " + net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item); }
}
