// Stand-in for the game's basic stream codecs.
package net.minecraft.network.codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT =
        StreamCodec.of(RegistryFriendlyByteBuf::writeVarInt, RegistryFriendlyByteBuf::readVarInt);
    /**
     * Reads any size; the game's codec caps tag size.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CompoundTag> COMPOUND_TAG =
        StreamCodec.of(RegistryFriendlyByteBuf::writeNbt, RegistryFriendlyByteBuf::readNbt);

    private ByteBufCodecs() {}
}
