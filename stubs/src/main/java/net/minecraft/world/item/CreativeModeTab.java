// Stand-in for the game's creative tab: title, icon and the items it lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public final class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) {
        title = builder.title;
        icon = builder.icon;
        generator = builder.generator;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return title; }
    public ItemStack getIconItem() { return icon.get(); }

    /** The items the tab's own generator lists, in order. */
    public List<ItemStack> displayItems() {
        List<ItemStack> items = new ArrayList<>();
        // Duplicates are kept here, unlike the game, which throws when one stack is added twice.
        if (generator != null) generator.accept(new ItemDisplayParameters(), stack -> items.add(stack));
        return items;
    }

    /**
     * Carries nothing here, unlike the game's feature flags, operator setting and registry lookup.
     */
    public record ItemDisplayParameters() {}

    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }

    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static final class Builder {
        private Component title = Component.literal("");
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator generator;

        public Builder title(Component title) { this.title = title; return this; }
        public Builder icon(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
