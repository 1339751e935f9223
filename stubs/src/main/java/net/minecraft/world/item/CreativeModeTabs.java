// Stand-in for the game's own creative tab keys.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    /**
     * Only the redstone tab key exists here.
     */
    public static final ResourceKey<CreativeModeTab> REDSTONE_BLOCKS =
        ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace("redstone_blocks"));

    private CreativeModeTabs() {}
}
