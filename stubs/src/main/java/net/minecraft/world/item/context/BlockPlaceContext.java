// Stand-in for the game's placement context: who places what, on which face of which block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack stack;
    private final BlockHitResult hit;

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
    }

    public BlockPlaceContext(BlockPlaceContext other) { this(other.level, other.player, other.hand, other.stack, other.hit); }

    public BlockPos getClickedPos() {
        // Replaceability is asked without the item being placed, while the game passes this
        // context so the answer can depend on that item; canPlace below inherits the same gap.
        return level.getBlockState(hit.getBlockPos()).canBeReplaced() ? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
    }

    public boolean canPlace() { return level.getBlockState(getClickedPos()).canBeReplaced(); }
    public Direction getClickedFace() { return hit.getDirection(); }
    public Vec3 getClickLocation() { return hit.getLocation(); }
    public Level getLevel() { return level; }
    public Player getPlayer() { return player; }
    public InteractionHand getHand() { return hand; }
    public ItemStack getItemInHand() { return stack; }
    public Direction getHorizontalDirection() { return player == null ? Direction.NORTH : player.getDirection(); }
}
