// Stand-in for the game's synced entity data value type.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

public record EntityDataSerializer<T>(UnaryOperator<T> copier) {
    public T copy(T value) { return copier.apply(value); }
}
