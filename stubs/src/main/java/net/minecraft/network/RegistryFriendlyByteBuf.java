// Stand-in for the game's network buffer: bytes written by one side and read back by the other.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    private DataInputStream in() {
        // Bytes are copied on the first read, so later writes are never read back, unlike a real
        // buffer.
        if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return in;
    }

    public int size() { return bytes.size(); }

    public void writeVarInt(int value) {
        try {
            while ((value & ~0x7F) != 0) { out.writeByte(value & 0x7F | 0x80); value >>>= 7; }
            out.writeByte(value);
        } catch (IOException error) { throw new UncheckedIOException(error); }
    }

    public int readVarInt() {
        try {
            int value = 0, shift = 0, b;
            do { b = in().readUnsignedByte(); value |= (b & 0x7F) << shift; shift += 7; } while ((b & 0x80) != 0);
            return value;
        } catch (IOException error) { throw new UncheckedIOException(error); }
    }

    public void writeLong(long value) {
        try { out.writeLong(value); } catch (IOException error) { throw new UncheckedIOException(error); }
    }

    public long readLong() {
        try { return in().readLong(); } catch (IOException error) { throw new UncheckedIOException(error); }
    }

    public void writeNbt(CompoundTag tag) {
        // Writes no leading type byte; the game's writeNbt writes one first.
        try { tag.write(out); } catch (IOException error) { throw new UncheckedIOException(error); }
    }

    public CompoundTag readNbt() {
        try { return (CompoundTag) Tag.read((byte) 10, in()); } catch (IOException error) { throw new UncheckedIOException(error); }
    }
}
