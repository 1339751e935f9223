// Stand-in for the game's interface of blocks that hold a block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface EntityBlock {
    BlockEntity newBlockEntity(BlockPos pos, BlockState state);
}
