// Stand-in for the game's entity renderer base; it draws nothing of its own.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract ResourceLocation getTextureLocation(T entity);

    public void render(T entity, float yaw, float partialTick, PoseStack poses, MultiBufferSource buffers, int light) {}
}
