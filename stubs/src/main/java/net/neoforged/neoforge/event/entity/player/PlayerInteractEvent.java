// Stand-in for the loader's player interaction events.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends Event {
    private final Player player;
    private final InteractionHand hand;
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        this.player = player;
        this.hand = hand;
        this.pos = pos;
    }

    public Player getEntity() { return player; }
    public InteractionHand getHand() { return hand; }
    public BlockPos getPos() { return pos; }
    public Level getLevel() { return player.level(); }
    public ItemStack getItemStack() { return player.getItemInHand(hand); }

    /**
     * This stub has no separate control over block use and item use, which the loader's event
     * offers, so a handler can only cancel the whole click.
     */
    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private final BlockHitResult hit;
        private InteractionResult result = InteractionResult.PASS;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hit) {
            super(player, hand, pos);
            this.hit = hit;
        }

        public BlockHitResult getHitVec() { return hit; }
        public InteractionResult getCancellationResult() { return result; }
        public void setCancellationResult(InteractionResult result) { this.result = result; }
    }
}
