// Stand-in for the game's interface of things that have an item form.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
