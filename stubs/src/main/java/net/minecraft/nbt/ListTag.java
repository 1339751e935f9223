// Stand-in for the game's NBT list tag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    @Override public byte getId() { return 9; }
    byte elementType() { return tags.isEmpty() ? 0 : tags.getFirst().getId(); }
    /**
     * Takes any tag type; the game's list rejects a mismatched type.
     */
    public boolean add(Tag tag) { return tags.add(tag); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    /**
     * An out-of-range index throws; the game returns an empty compound.
     */
    public CompoundTag getCompound(int index) { return tags.get(index) instanceof CompoundTag tag ? tag : new CompoundTag(); }

    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        tags.forEach(tag -> copy.tags.add(tag.copy()));
        return copy;
    }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(tags.size());
        for (Tag tag : tags) tag.write(out);
    }

    static ListTag read(DataInput in) throws IOException {
        ListTag list = new ListTag();
        byte id = in.readByte();
        for (int i = in.readInt(); i > 0; i--) list.tags.add(Tag.read(id, in));
        return list;
    }

    @Override public boolean equals(Object other) { return other instanceof ListTag list && list.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
