// Stand-in for the game's enum block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.List;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    /**
     * Unlike the game, values sharing a serialized name are not rejected.
     */
    protected EnumProperty(String name, List<T> values) { super(name, values); }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> type) {
        return new EnumProperty<>(name, Arrays.asList(type.getEnumConstants()));
    }

    @Override public String getName(T value) { return value.getSerializedName(); }
}
