// Stand-in for the game's structure template: only its per-block record (position, state, block entity data).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {}
}
