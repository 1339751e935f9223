// Stand-in for the game's inventory menu: only the block atlas id.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public class InventoryMenu {
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
}
