// Stand-in for the serialization library's map codec: here it only builds a value from its input.
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<Object, A> decoder;

    private MapCodec(Function<Object, A> decoder) { this.decoder = decoder; }

    @SuppressWarnings("unchecked")
    public static <I, A> MapCodec<A> of(Function<I, A> decoder) { return new MapCodec<>(input -> decoder.apply((I) input)); }

    public A decode(Object input) { return decoder.apply(input); }
}
