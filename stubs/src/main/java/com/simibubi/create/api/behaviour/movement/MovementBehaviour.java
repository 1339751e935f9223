// Stand-in for the contraption mod's movement behaviour: callbacks for a block riding a moving contraption.
package com.simibubi.create.api.behaviour.movement;

import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import net.minecraft.world.level.block.Block;

public interface MovementBehaviour {
    SimpleRegistry<Block, MovementBehaviour> REGISTRY = new SimpleRegistry<>();

    default void startMoving(MovementContext context) {}
    default void tick(MovementContext context) {}
    default boolean mustTickWhileDisabled() { return false; }
    default void stopMoving(MovementContext context) {}
    default void writeExtraData(MovementContext context) {}
}
