/*
 * Places range target blocks. For styles two blocks tall placed against the underside of a block,
 * the placement position moves down one block, so the lower half becomes the base.
 */
package dev.dalrelia.downrange;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;

public final class TargetBlockItem extends BlockItem
{
    public TargetBlockItem(final RangeTargetBlock block, final Item.Properties properties)
    {
        super(block, properties);
    }

    @Override
    public BlockPlaceContext updatePlacementContext(final BlockPlaceContext context)
    {
        // Two-block targets hung from a ceiling are placed with their base one block lower
        if (((RangeTargetBlock) this.getBlock()).style().height() == 2 && context.getClickedFace() == Direction.DOWN)
        {
            final BlockPos base = context.getClickedPos().below();
            // This copy of the context overrides only the clicked position; face, player and hit
            // data are taken from the original context.
            return new BlockPlaceContext(context)
            {
                @Override
                public BlockPos getClickedPos()
                {
                    return base;
                }
            };
        }
        return context;
    }
}
