/*
 * Draws a hanging target entity by reusing block rendering. It draws the target's block state (and
 * the upper half for silhouettes), then runs that block entity's own renderer. Finally it draws a
 * vertically stretched chain from the target's attach point up to half a block above its top.
 */
package dev.dalrelia.downrange.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.dalrelia.downrange.PaperTargetBlockEntity;
import dev.dalrelia.downrange.SilhouetteTargetBlock;
import dev.dalrelia.downrange.TargetStyle;
import dev.dalrelia.downrange.motion.HangingTargetEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public final class HangingTargetRenderer extends EntityRenderer<HangingTargetEntity> {
    public HangingTargetRenderer(final EntityRendererProvider.Context context) {
        super(context);
        // Targets cast no entity shadow.
        shadowRadius = 0;
    }

    @Override
    public ResourceLocation getTextureLocation(final HangingTargetEntity entity) {
        // Everything drawn comes from block models, so the block atlas is reported.
        return InventoryMenu.BLOCK_ATLAS;
    }

    @Override
    public void render(final HangingTargetEntity entity, final float yaw, final float partial,
                       final PoseStack poses, final MultiBufferSource buffers, final int light) {
        final PaperTargetBlockEntity target = entity.target();
        final BlockState state = target.getBlockState();
        final Minecraft mc = Minecraft.getInstance();
        poses.pushPose();
        // Block models span 0..1, so a half-block shift in x and z centres the model on the entity
        // origin.
        poses.translate(-0.5, 0, -0.5);
        mc.getBlockRenderer().renderSingleBlock(state, poses, buffers, light, OverlayTexture.NO_OVERLAY);
        if (target.style() == TargetStyle.SILHOUETTE) {
            poses.pushPose();
            // Silhouettes are two blocks tall, so the UPPER half is drawn one block higher in its
            // own pushed pose.
            poses.translate(0, 1, 0);
            mc.getBlockRenderer().renderSingleBlock(state.setValue(SilhouetteTargetBlock.HALF,
                DoubleBlockHalf.UPPER), poses, buffers, light, OverlayTexture.NO_OVERLAY);
            poses.popPose();
        }
        final BlockEntityRenderer<PaperTargetBlockEntity> renderer = mc.getBlockEntityRenderDispatcher().getRenderer(target);
        // The renderer may be null, in which case the face contents are skipped.
        if (renderer != null) {
            renderer.render(target, partial, poses, buffers, light, OverlayTexture.NO_OVERLAY);
        }
        // A knockdown hangs from 0.78125 blocks up. Other styles hang from their top, at height().
        final double attach = target.style() == TargetStyle.KNOCKDOWN
            ? 0.78125
            : target.style().height();
        poses.translate(0, attach, 0);
        // Chain length is height + 0.5 - attach. For example, PAPER gives attach 1 and scale 0.5
        // (y 1 to 1.5), KNOCKDOWN gives 0.71875 (y 0.78125 to 1.5), and SILHOUETTE gives 2 to 2.5.
        poses.scale(1, (float) (target.style().height() + 0.5 - attach), 1);
        mc.getBlockRenderer().renderSingleBlock(Blocks.CHAIN.defaultBlockState(), poses, buffers, light,
            OverlayTexture.NO_OVERLAY);
        // The pose is popped before super.render so the base renderer sees the unshifted pose.
        poses.popPose();
        super.render(entity, yaw, partial, poses, buffers, light);
    }
}
