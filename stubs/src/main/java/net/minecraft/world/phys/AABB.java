// Stand-in for the game's axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) { this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1); }

    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB move(BlockPos pos) { return move(pos.getX(), pos.getY(), pos.getZ()); }
    public AABB inflate(double d) { return new AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d); }

    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(minX + Math.min(0, dx), minY + Math.min(0, dy), minZ + Math.min(0, dz),
            maxX + Math.max(0, dx), maxY + Math.max(0, dy), maxZ + Math.max(0, dz));
    }

    public double min(Direction.Axis axis) { return axis.choose(minX, minY, minZ); }
    public double max(Direction.Axis axis) { return axis.choose(maxX, maxY, maxZ); }

    public boolean contains(Vec3 p) {
        return p.x >= minX && p.x < maxX && p.y >= minY && p.y < maxY && p.z >= minZ && p.z < maxZ;
    }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        Hit hit = entry(from, to);
        return hit == null ? Optional.empty() : Optional.of(from.lerp(to, hit.t));
    }

    /** Where a segment from outside enters this box: the fraction along it and the face crossed. */
    public record Hit(double t, Direction face) {}

    public Hit entry(Vec3 from, Vec3 to) {
        double enter = Double.NEGATIVE_INFINITY, exit = Double.POSITIVE_INFINITY;
        Direction face = null;
        for (Direction.Axis axis : Direction.Axis.values()) {
            double start = from.get(axis), delta = to.get(axis) - start;
            double lo = min(axis), hi = max(axis);
            if (Math.abs(delta) < 1.0E-12) {
                if (start < lo || start > hi) return null;
                continue;
            }
            double t1 = (lo - start) / delta, t2 = (hi - start) / delta;
            double near = Math.min(t1, t2), far = Math.max(t1, t2);
            if (near > enter) {
                enter = near;
                face = switch (axis) {
                    case X -> delta > 0 ? Direction.WEST : Direction.EAST;
                    case Y -> delta > 0 ? Direction.DOWN : Direction.UP;
                    case Z -> delta > 0 ? Direction.NORTH : Direction.SOUTH;
                };
            }
            exit = Math.min(exit, far);
        }
        return face == null || enter < 0 || enter > 1 || enter > exit ? null : new Hit(enter, face);
    }
}
