// Stand-in for the game's six directions.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final Vec3i normal;

    Direction(int x, int y, int z) { normal = new Vec3i(x, y, z); }

    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public Vec3i getNormal() { return normal; }

    public Direction getOpposite() { return values()[ordinal() ^ 1]; }

    public Axis getAxis() { return getStepX() != 0 ? Axis.X : getStepY() != 0 ? Axis.Y : Axis.Z; }

    public AxisDirection getAxisDirection() {
        return getStepX() + getStepY() + getStepZ() > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("No clockwise turn of " + this);
        };
    }

    public static Direction fromYRot(double yaw) {
        return List.of(SOUTH, WEST, NORTH, EAST).get(Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4));
    }

    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // Starting at negative infinity, the zero vector gives DOWN here; the game starts just
        // above zero and so returns NORTH.
        double most = Double.NEGATIVE_INFINITY;
        for (Direction direction : values()) {
            double dot = x * direction.getStepX() + y * direction.getStepY() + z * direction.getStepZ();
            if (dot > most) { most = dot; best = direction; }
        }
        return best;
    }

    @Override public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }

    public enum Axis {
        X, Y, Z;

        public boolean isVertical() { return this == Y; }
        public boolean isHorizontal() { return this != Y; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
    }

    public enum AxisDirection { POSITIVE, NEGATIVE }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;

        @Override public Iterator<Direction> iterator() { return List.of(NORTH, EAST, SOUTH, WEST).iterator(); }
    }
}
