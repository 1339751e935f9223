// Stand-in for the game's double vector.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;

public class Vec3 implements Position {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double x, y, z;

    public Vec3(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public static Vec3 atLowerCornerOf(Vec3i v) { return new Vec3(v.getX(), v.getY(), v.getZ()); }
    public static Vec3 atCenterOf(Vec3i v) { return new Vec3(v.getX() + 0.5, v.getY() + 0.5, v.getZ() + 0.5); }

    @Override public double x() { return x; }
    @Override public double y() { return y; }
    @Override public double z() { return z; }

    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 add(Vec3 v) { return add(v.x, v.y, v.z); }
    public Vec3 subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
    public Vec3 subtract(Vec3 v) { return add(-v.x, -v.y, -v.z); }
    public Vec3 scale(double f) { return new Vec3(x * f, y * f, z * f); }
    public double dot(Vec3 v) { return x * v.x + y * v.y + z * v.z; }
    public double lengthSqr() { return dot(this); }
    public double length() { return Math.sqrt(lengthSqr()); }
    public double distanceToSqr(Vec3 v) { return subtract(v).lengthSqr(); }
    public double distanceTo(Vec3 v) { return Math.sqrt(distanceToSqr(v)); }
    public Vec3 lerp(Vec3 to, double t) { return add(to.subtract(this).scale(t)); }
    public Vec3 normalize() { double l = length(); return l < 1.0E-4 ? ZERO : scale(1 / l); }

    public Vec3 yRot(float angle) {
        double c = Math.cos(angle), s = Math.sin(angle);
        return new Vec3(x * c + z * s, y, z * c - x * s);
    }

    public double get(net.minecraft.core.Direction.Axis axis) { return axis.choose(x, y, z); }

    /**
     * Compares with ==, so NaN never equals itself and -0.0 equals 0.0, whereas the game's equals
     * uses Double.compare.
     */
    @Override public boolean equals(Object o) { return o instanceof Vec3 v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z); }
    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
