// Stand-in for the game's block item: places its block where the player clicks.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        Block.ITEMS.put(block, this);
    }

    public Block getBlock() { return block; }

    public BlockPlaceContext updatePlacementContext(BlockPlaceContext context) { return context; }

    public InteractionResult place(BlockPlaceContext original) {
        BlockPlaceContext context = original.canPlace() ? updatePlacementContext(original) : null;
        if (context == null || !context.canPlace()) return InteractionResult.FAIL;
        BlockState state = block.getStateForPlacement(context);
        if (state == null) return InteractionResult.FAIL;
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // The setBlock result is not checked here, and no sound or game event follows, unlike the
        // game, which fails the placement when the block is not set.
        level.setBlock(pos, state, Block.UPDATE_ALL);
        ItemStack stack = context.getItemInHand();
        Player player = context.getPlayer();
        CustomData data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        BlockEntity entity = level.getBlockEntity(pos);
        if (data != null && entity != null) entity.loadWithComponents(data.copyTag(), level.registryAccess());
        block.setPlacedBy(level, pos, level.getBlockState(pos), player, stack);
        if (player == null || !player.getAbilities().instabuild) stack.shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        block.appendHoverText(stack, context, lines, flag);
    }
}
