// Stand-in for the game's own items that the mod and the host use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item PAPER = register("paper");
    public static final Item WHITE_DYE = register("white_dye");
    public static final Item STICK = register("stick");

    private static Item register(String name) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
    }

    private Items() {}
}
