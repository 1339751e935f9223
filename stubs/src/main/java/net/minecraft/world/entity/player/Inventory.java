// Stand-in for the game's player inventory: a list of stacks.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();

    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        return items.add(stack);
    }
}
