// Stand-in for the game's block shape: a union of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public List<AABB> toAabbs() { return boxes; }
    public boolean isEmpty() { return boxes.isEmpty(); }
    /**
     * Returns itself unchanged, whereas the game's optimize merges the boxes into as few as
     * possible.
     */
    public VoxelShape optimize() { return this; }

    public VoxelShape move(double dx, double dy, double dz) {
        return new VoxelShape(boxes.stream().map(box -> box.move(dx, dy, dz)).toList());
    }

    public double min(Direction.Axis axis) {
        return boxes.stream().mapToDouble(box -> box.min(axis)).min().orElse(Double.POSITIVE_INFINITY);
    }

    public double max(Direction.Axis axis) {
        return boxes.stream().mapToDouble(box -> box.max(axis)).max().orElse(Double.NEGATIVE_INFINITY);
    }

    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        Vec3 delta = to.subtract(from);
        if (delta.lengthSqr() < 1.0E-7) return null;
        Vec3 nudged = from.add(delta.scale(0.001));
        Vec3 local = nudged.subtract(Vec3.atLowerCornerOf(pos));
        if (boxes.stream().anyMatch(box -> box.contains(local)))
            return new BlockHitResult(nudged, Direction.getNearest(delta.x, delta.y, delta.z).getOpposite(), pos, true);
        double best = Double.POSITIVE_INFINITY;
        Direction face = null;
        for (AABB box : boxes) {
            var hit = box.move(pos).entry(from, to);
            if (hit != null && hit.t() < best) { best = hit.t(); face = hit.face(); }
        }
        return face == null ? null : new BlockHitResult(from.lerp(to, best), face, pos, false);
    }
}
