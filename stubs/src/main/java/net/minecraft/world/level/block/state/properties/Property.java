// Stand-in for the game's block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

/**
 * Without an equals override, properties match only by identity, while the game compares them by
 * name and values.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) { this.name = name; this.values = List.copyOf(values); }

    public String getName() { return name; }
    public List<T> getPossibleValues() { return values; }
    public abstract String getName(T value);

    public Optional<T> getValue(String text) {
        return values.stream().filter(value -> getName(value).equals(text)).findFirst();
    }
}
