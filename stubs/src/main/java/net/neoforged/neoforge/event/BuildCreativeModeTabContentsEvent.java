// Stand-in for the loader's event that fills a creative tab.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> key;
    private final List<ItemStack> entries;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> key, List<ItemStack> entries) {
        this.key = key;
        this.entries = new ArrayList<>(entries);
    }

    public ResourceKey<CreativeModeTab> getTabKey() { return key; }
    /**
     * This stub returns a plain list; the loader's event keeps each entry with its tab visibility.
     */
    public List<ItemStack> getEntries() { return entries; }
    public void accept(ItemLike item) { entries.add(new ItemStack(item)); }
}
