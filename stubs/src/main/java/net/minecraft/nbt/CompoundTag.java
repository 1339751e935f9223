// Stand-in for the game's compound NBT tag; a missing key reads as 0, "" or an empty tag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order, so writes and getAllKeys follow it; the game's compound is backed
     * by a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return 10; }

    public Set<String> getAllKeys() { return tags.keySet(); }

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public Tag get(String key) { return tags.get(key); }
    public void remove(String key) { tags.remove(key); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public void putByte(String key, byte value) { tags.put(key, new ValueTag((byte) 1, value)); }
    public void putBoolean(String key, boolean value) { putByte(key, (byte) (value ? 1 : 0)); }
    public void putInt(String key, int value) { tags.put(key, new ValueTag((byte) 3, value)); }
    public void putLong(String key, long value) { tags.put(key, new ValueTag((byte) 4, value)); }
    public void putDouble(String key, double value) { tags.put(key, new ValueTag((byte) 6, value)); }
    public void putString(String key, String value) { tags.put(key, new ValueTag((byte) 8, value)); }

    public void putUUID(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        tags.put(key, new ValueTag((byte) 11, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public boolean contains(String key) { return tags.containsKey(key); }

    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.getId() == type || type == 99 && tag.getId() >= 1 && tag.getId() <= 6);
    }

    private Object value(String key, int type) {
        Tag tag = tags.get(key);
        return tag instanceof ValueTag value && value.id() == type ? value.value() : null;
    }

    private Number number(String key) {
        return tags.get(key) instanceof ValueTag value && value.value() instanceof Number number ? number : 0;
    }

    public byte getByte(String key) { return number(key).byteValue(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public String getString(String key) { return value(key, 8) instanceof String text ? text : ""; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag(); }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == type) ? list : new ListTag();
    }

    public boolean hasUUID(String key) { return value(key, 11) instanceof int[] array && array.length == 4; }

    public UUID getUUID(String key) {
        // A missing key or non-array tag throws NullPointerException here, where the game throws
        // IllegalArgumentException.
        int[] a = (int[]) value(key, 11);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag merge(CompoundTag other) {
        // Nested compounds are replaced whole here; the game's merge merges a compound into one
        // already under the same key.
        other.tags.forEach((key, tag) -> tags.put(key, tag.copy()));
        return this;
    }

    @Override public CompoundTag copy() { return new CompoundTag().merge(this); }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(id, in));
        }
        return tag;
    }

    @Override public boolean equals(Object other) { return other instanceof CompoundTag tag && tag.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Prints the map's own text, not the game's SNBT form.
     */
    @Override public String toString() { return tags.toString(); }
}
