// Stand-in for the game's block entity renderer factory.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    final class Context {
    }
}
