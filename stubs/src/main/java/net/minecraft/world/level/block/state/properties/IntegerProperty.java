// Stand-in for the game's integer block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.stream.IntStream;

public final class IntegerProperty extends Property<Integer> {
    /**
     * Accepts a negative min or a max not above min, both of which the game rejects with an
     * exception.
     */
    private IntegerProperty(String name, int min, int max) { super(name, IntStream.rangeClosed(min, max).boxed().toList()); }

    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }

    @Override public String getName(Integer value) { return value.toString(); }
}
