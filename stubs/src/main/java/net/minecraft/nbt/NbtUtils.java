// Stand-in for the game's NBT helpers for block positions and block states.
package net.minecraft.nbt;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {}

    public static Tag writeBlockPos(BlockPos pos) {
        return new ValueTag((byte) 11, new int[] {pos.getX(), pos.getY(), pos.getZ()});
    }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        return tag.get(key) instanceof ValueTag value && value.value() instanceof int[] a && a.length == 3
            ? Optional.of(new BlockPos(a[0], a[1], a[2])) : Optional.empty();
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        CompoundTag properties = new CompoundTag();
        state.getValues().forEach((property, value) -> properties.putString(property.getName(), name(property, value)));
        if (!properties.isEmpty()) tag.put("Properties", properties);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        // A malformed Name becomes air here via tryParse; the game parses it strictly and throws.
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Name"));
        Block block = id == null ? null : blocks.get(id);
        if (block == null) return Blocks.AIR.defaultBlockState();
        BlockState state = block.defaultBlockState();
        CompoundTag properties = tag.getCompound("Properties");
        for (String key : properties.getAllKeys()) {
            Property<?> property = block.getStateDefinition().getProperty(key);
            if (property != null) state = with(state, property, properties.getString(key));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String name) {
        return property.getValue(name).map(value -> state.setValue(property, value)).orElse(state);
    }
}
