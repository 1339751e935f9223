// Stand-in for the game's custom data component: an immutable compound tag.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    public CompoundTag copyTag() { return tag.copy(); }
    public boolean isEmpty() { return tag.isEmpty(); }
}
