/*
 * Records where a target is attached, with lowercase names for its block state value. offset gives
 * how far a wall-mounted shape moves along its facing so its rear meets the support, and support
 * gives the direction of the block it hangs from.
 */
package dev.dalrelia.downrange;

import java.util.Locale;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.BlockState;

public enum TargetMount implements StringRepresentable
{
    FLOOR,
    WALL,
    CEILING;

    @Override
    public String getSerializedName()
    {
        return this.name().toLowerCase(Locale.ROOT);
    }

    public static double offset(final BlockState state)
    {
        if (state.getValue(RangeTargetBlock.MOUNT) != WALL)
        {
            return 0;
        }
        final TargetStyle style = ((RangeTargetBlock) state.getBlock()).style();
        // back is the distance from the block centre to the rear of the style's shape.
        final double back = switch (style)
        {
            case GONG -> 0.125D;
            case KNOCKDOWN -> 0.5D;
            default -> style.depth();
        };
        // Example: a GONG with inset 2 gives 0.125 - 0.5 - 0.125 = -0.5, a shift of half a block
        // back toward the wall. A KNOCKDOWN with inset 0 gives 0.
        return back - 0.5D - state.getValue(RangeTargetBlock.INSET) / 16.0D;
    }

    public static Direction support(final BlockState state)
    {
        return switch (state.getValue(RangeTargetBlock.MOUNT))
        {
            case FLOOR -> Direction.DOWN;
            case WALL -> state.getValue(RangeTargetBlock.FACING).getOpposite();
            case CEILING -> Direction.UP;
        };
    }
}
