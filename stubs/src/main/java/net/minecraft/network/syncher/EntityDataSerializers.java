// Stand-in for the game's synced entity data value types.
package net.minecraft.network.syncher;

import net.minecraft.nbt.CompoundTag;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>(value -> value);
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = new EntityDataSerializer<>(CompoundTag::copy);

    private EntityDataSerializers() {}
}
