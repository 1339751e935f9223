// Stand-in for the game's shared block state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Holds only three of the game's many shared properties.
 */
public final class BlockStateProperties {
    public static final DirectionProperty HORIZONTAL_FACING =
        DirectionProperty.create("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    public static final IntegerProperty POWER = IntegerProperty.create("power", 0, 15);
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.create("half", DoubleBlockHalf.class);

    private BlockStateProperties() {}
}
