// Stand-in for the loader's renderer registration event: providers go to the client's dispatchers.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
            // Builds the renderer at once from a context made with no arguments, while the game
            // stores the provider and builds renderers when resources reload.
            Minecraft.getInstance().getBlockEntityRenderDispatcher().register(type, provider.create(new BlockEntityRendererProvider.Context()));
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            Minecraft.getInstance().getEntityRenderDispatcher().register(type, provider.create(new EntityRendererProvider.Context()));
        }
    }
}
