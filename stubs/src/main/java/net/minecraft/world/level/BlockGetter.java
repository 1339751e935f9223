// Stand-in for the game's read access to blocks, with the block ray trace.
package net.minecraft.world.level;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    default BlockHitResult clip(ClipContext context) {
        return traverseBlocks(context.getFrom(), context.getTo(), context, (ctx, pos) -> {
            BlockState state = getBlockState(pos);
            VoxelShape shape = ctx.getBlockShape(state, this, pos);
            // Only the shape chosen by the context is tested; the game also tests fluid shapes and
            // the block's interaction shape, and may take a nearer hit from either.
            return shape.clip(ctx.getFrom(), ctx.getTo(), pos);
        }, ctx -> {
            Vec3 delta = ctx.getFrom().subtract(ctx.getTo());
            return BlockHitResult.miss(ctx.getTo(), Direction.getNearest(delta.x, delta.y, delta.z), BlockPos.containing(ctx.getTo()));
        });
    }

    /** Visits the cells a segment passes through, in order, until the visitor answers non-null. */
    static <T, C> T traverseBlocks(Vec3 from, Vec3 to, C context, BiFunction<C, BlockPos, T> visitor, Function<C, T> onMiss) {
        if (from.equals(to)) return onMiss.apply(context);
        Vec3 start = from.lerp(to, -1.0E-7), end = to.lerp(from, -1.0E-7);
        int x = (int) Math.floor(start.x), y = (int) Math.floor(start.y), z = (int) Math.floor(start.z);
        T result = visitor.apply(context, new BlockPos(x, y, z));
        if (result != null) return result;
        double dx = end.x - start.x, dy = end.y - start.y, dz = end.z - start.z;
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double stepX = sx == 0 ? Double.MAX_VALUE : sx / dx, stepY = sy == 0 ? Double.MAX_VALUE : sy / dy,
            stepZ = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = stepX * (sx > 0 ? 1 - (start.x - Math.floor(start.x)) : start.x - Math.floor(start.x));
        double ty = stepY * (sy > 0 ? 1 - (start.y - Math.floor(start.y)) : start.y - Math.floor(start.y));
        double tz = stepZ * (sz > 0 ? 1 - (start.z - Math.floor(start.z)) : start.z - Math.floor(start.z));
        while (tx <= 1 || ty <= 1 || tz <= 1) {
            if (tx < ty && tx < tz) { x += sx; tx += stepX; }
            else if (ty < tz) { y += sy; ty += stepY; }
            else { z += sz; tz += stepZ; }
            result = visitor.apply(context, new BlockPos(x, y, z));
            if (result != null) return result;
        }
        return onMiss.apply(context);
    }
}
