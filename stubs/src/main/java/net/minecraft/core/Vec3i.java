// Stand-in for the game's integer vector.
package net.minecraft.core;

public class Vec3i {
    protected final int x, y, z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    @Override public boolean equals(Object other) {
        return other instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    /**
     * Prints "[1, 2, 3]"; the game's version names each field.
     */
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
