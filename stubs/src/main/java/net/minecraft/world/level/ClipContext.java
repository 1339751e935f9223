// Stand-in for the game's ray trace settings: the segment and which block shape to test.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;

    /**
     * The fluid mode and entity are dropped; the game keeps both and builds the shape's collision
     * context from the entity.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return block == Block.OUTLINE ? state.getShape(level, pos) : state.getCollisionShape(level, pos);
    }

    public enum Block { COLLIDER, OUTLINE }

    public enum Fluid { NONE }
}
