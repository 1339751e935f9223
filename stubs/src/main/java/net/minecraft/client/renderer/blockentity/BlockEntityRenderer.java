// Stand-in for the game's block entity renderer.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

/**
 * Lacks the game's shouldRenderOffScreen and shouldRender defaults.
 */
public interface BlockEntityRenderer<T extends BlockEntity> {
    void render(T blockEntity, float partialTick, PoseStack poses, MultiBufferSource buffers, int light, int overlay);

    default int getViewDistance() { return 64; }

    default AABB getRenderBoundingBox(T blockEntity) { return new AABB(blockEntity.getBlockPos()); }
}
