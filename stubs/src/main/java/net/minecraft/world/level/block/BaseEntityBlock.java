// Stand-in for the game's base class of blocks with a block entity.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties properties) { super(properties); }

    @Override protected abstract MapCodec<? extends BaseEntityBlock> codec();

    @Override protected RenderShape getRenderShape(net.minecraft.world.level.block.state.BlockState state) { return RenderShape.INVISIBLE; }
}
