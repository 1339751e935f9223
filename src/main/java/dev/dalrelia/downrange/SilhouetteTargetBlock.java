/*
 * Defines the two-block silhouette variant of the shared range target block. HALF tells the lower
 * half, which holds the block entity, from the upper half placed above it; the pair is placed and
 * removed together.
 */
package dev.dalrelia.downrange;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public final class SilhouetteTargetBlock extends RangeTargetBlock {
    public static final MapCodec<SilhouetteTargetBlock> CODEC = simpleCodec(SilhouetteTargetBlock::new);
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public SilhouetteTargetBlock(BlockBehaviour.Properties properties) {
        super(properties, TargetStyle.SILHOUETTE);
        registerDefaultState(defaultBlockState().setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override public MapCodec<SilhouetteTargetBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(HALF);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The upper half needs a replaceable block above the clicked position.
        BlockPos above = context.getClickedPos().above();
        return context.getLevel().getBlockState(above).canBeReplaced() ? super.getStateForPlacement(context) : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
        super.onRemove(state, level, pos, next, moved);
        if (state.is(next.getBlock())) return;
        // Removing either half removes its partner when the partner is still the other half.
        BlockPos partner = isUpper(state) ? pos.below() : pos.above();
        BlockState other = level.getBlockState(partner);
        if (other.is(this) && other.getValue(HALF) != state.getValue(HALF))
            level.setBlock(partner, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }
}
