// Stand-in for the game's item.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    /**
     * Properties are ignored here, unlike the game.
     */
    public Item(Properties properties) {}

    @Override public Item asItem() { return this; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {}

    public static class Properties {}

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }
}
