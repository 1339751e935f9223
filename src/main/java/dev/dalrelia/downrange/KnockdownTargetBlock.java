/*
 * Knockdown variant of the range target that adds two state flags and a rear reset input. When
 * neighborChanged sees the signal behind the target turn on, it asks the controlling block entity
 * to raise the target. RESET_POWERED stores the last input seen, so only a change from unpowered
 * to powered triggers a raise. The block emits no signal toward its facing side.
 */
package dev.dalrelia.downrange;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class KnockdownTargetBlock extends RangeTargetBlock {
    public static final MapCodec<KnockdownTargetBlock> CODEC = simpleCodec(KnockdownTargetBlock::new);
    public static final BooleanProperty DOWN = BooleanProperty.create("down");
    /**
     * Last power seen at the rear, kept so that a steady signal does not raise the target again.
     */
    public static final BooleanProperty RESET_POWERED = BooleanProperty.create("reset_powered");

    public KnockdownTargetBlock(BlockBehaviour.Properties properties) {
        super(properties, TargetStyle.KNOCKDOWN);
        registerDefaultState(defaultBlockState().setValue(DOWN, false).setValue(RESET_POWERED, false));
    }

    @Override public MapCodec<KnockdownTargetBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(DOWN, RESET_POWERED);
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        // No signal is emitted toward the FACING side; every other side uses the parent's signal.
        return side == state.getValue(FACING) ? 0 : super.getSignal(state, level, pos, side);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block source, BlockPos from, boolean moved) {
        if (level.isClientSide) return;
        Direction rear = state.getValue(FACING).getOpposite();
        // Power is read from the neighbour behind the target, on the side opposite FACING.
        boolean powered = level.hasSignal(pos.relative(rear), rear);
        if (powered != state.getValue(RESET_POWERED)) {
            // UPDATE_CLIENTS sends the change to clients without a neighbour update.
            level.setBlock(pos, state.setValue(RESET_POWERED, powered), Block.UPDATE_CLIENTS);
            if (powered) {
                PaperTargetBlockEntity target = controller(level, pos, state);
                if (target != null) target.raise();
            }
        }
    }
}
