// Stand-in for the game's primitive NBT tags (byte, int, long, double, string, int array).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

record ValueTag(byte id, Object value) implements Tag {
    @Override public byte getId() { return id; }

    @Override public Tag copy() { return value instanceof int[] array ? new ValueTag(id, array.clone()) : this; }

    /**
     * Only ids 1, 3, 4, 6, 8 and 11 are written or read; short, float, byte-array and long-array
     * tags, which the game supports, throw IOException here.
     */
    @Override public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte((Byte) value);
            case 3 -> out.writeInt((Integer) value);
            case 4 -> out.writeLong((Long) value);
            case 6 -> out.writeDouble((Double) value);
            case 8 -> out.writeUTF((String) value);
            case 11 -> { int[] array = (int[]) value; out.writeInt(array.length); for (int i : array) out.writeInt(i); }
            default -> throw new IOException("Unknown tag " + id);
        }
    }

    static ValueTag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 1 -> new ValueTag(id, in.readByte());
            case 3 -> new ValueTag(id, in.readInt());
            case 4 -> new ValueTag(id, in.readLong());
            case 6 -> new ValueTag(id, in.readDouble());
            case 8 -> new ValueTag(id, in.readUTF());
            case 11 -> { int[] array = new int[in.readInt()]; for (int i = 0; i < array.length; i++) array[i] = in.readInt(); yield new ValueTag(id, array); }
            default -> throw new IOException("Unknown tag " + id);
        };
    }

    @Override public boolean equals(Object other) {
        return other instanceof ValueTag tag && tag.id == id && java.util.Objects.deepEquals(tag.value, value);
    }

    @Override public int hashCode() { return id; }
}
