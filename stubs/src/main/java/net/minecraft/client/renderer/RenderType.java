// Stand-in for the game's render types: only the texture each one draws with.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }
}
