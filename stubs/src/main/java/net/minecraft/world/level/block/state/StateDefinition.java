// Stand-in for the game's state definition: every combination of a block's property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final Map<List<Object>, S> states = new LinkedHashMap<>();

    public interface Factory<O, S> {
        S create(O owner, StateDefinition<O, S> definition, List<Object> values);
    }

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        // Kept in the order the builder received them, whereas the game sorts a definition's
        // properties by name.
        this.properties = List.copyOf(properties);
        List<List<Object>> combinations = new ArrayList<>(List.of(List.of()));
        for (Property<?> property : properties) {
            List<List<Object>> next = new ArrayList<>();
            for (List<Object> partial : combinations) for (Object value : property.getPossibleValues()) {
                List<Object> values = new ArrayList<>(partial);
                values.add(value);
                next.add(values);
            }
            combinations = next;
        }
        for (List<Object> values : combinations) states.put(values, factory.create(owner, this, values));
    }

    public S any() { return states.values().iterator().next(); }
    public S get(List<Object> values) { return states.get(values); }
    public List<Property<?>> getProperties() { return properties; }
    public Collection<S> getPossibleStates() { return states.values(); }

    public Property<?> getProperty(String name) {
        return properties.stream().filter(property -> property.getName().equals(name)).findFirst().orElse(null);
    }

    public static final class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        /**
         * Accepts repeated properties and any name, where the game's builder throws on a duplicate
         * property or an invalid name.
         */
        public Builder<O, S> add(Property<?>... added) {
            properties.addAll(List.of(added));
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) { return new StateDefinition<>(owner, properties, factory); }
    }
}
