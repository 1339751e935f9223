// Stand-in for the game's block entity render dispatcher: the renderer registered for each type.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    /**
     * The game has no such method; it builds renderers from providers.
     */
    public void register(BlockEntityType<?> type, BlockEntityRenderer<?> renderer) { renderers.put(type, renderer); }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }
}
