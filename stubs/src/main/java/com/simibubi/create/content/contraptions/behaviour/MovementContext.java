// Stand-in for the contraption mod's movement context: one moving block's local position, state, saved data and scratch slot.
package com.simibubi.create.content.contraptions.behaviour;

import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Lacks the mod's motion, rotation, position, data tag and stall fields.
 */
public class MovementContext {
    public Level world;
    public BlockState state;
    public BlockPos localPos;
    public CompoundTag blockEntityData;
    public Contraption contraption;
    public Object temporaryData;

    public MovementContext(Level world, StructureTemplate.StructureBlockInfo info, Contraption contraption) {
        this.world = world;
        this.state = info.state();
        this.localPos = info.pos();
        this.blockEntityData = info.nbt();
        this.contraption = contraption;
    }
}
