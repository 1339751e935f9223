// Stand-in for the game's block position.
package net.minecraft.core;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    public static final StreamCodec<RegistryFriendlyByteBuf, BlockPos> STREAM_CODEC = StreamCodec.of(
        (buf, pos) -> buf.writeLong(pos.asLong()), buf -> BlockPos.of(buf.readLong()));

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos containing(Position point) { return containing(point.x(), point.y(), point.z()); }

    public long asLong() { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL; }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos offset(Vec3i other) { return offset(other.getX(), other.getY(), other.getZ()); }
    public BlockPos relative(Direction direction) { return relative(direction, 1); }
    public BlockPos relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos below() { return offset(0, -1, 0); }
    public BlockPos immutable() { return this; }
    public Vec3 getCenter() { return Vec3.atCenterOf(this); }
}
