// Stand-in for the game's NBT tag: a typed value that can be copied and written as bytes.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 10 -> CompoundTag.read(in);
            case 9 -> ListTag.read(in);
            default -> ValueTag.read(id, in);
        };
    }
}
