// Stand-in for the contraption mod's interaction behaviour: a player's right-click on a block of a moving contraption.
package com.simibubi.create.api.behaviour.interaction;

import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

public abstract class MovingInteractionBehaviour {
    public static final SimpleRegistry<Block, MovingInteractionBehaviour> REGISTRY = new SimpleRegistry<>();

    /** pos is the contraption-local position; true means the interaction was consumed. */
    public abstract boolean handlePlayerInteraction(Player player, InteractionHand hand, BlockPos pos, AbstractContraptionEntity entity);
}
