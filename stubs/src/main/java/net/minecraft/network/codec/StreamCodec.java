// Stand-in for the game's stream codec: writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override public V decode(B buffer) { return decoder.apply(buffer); }
            @Override public void encode(B buffer, V value) { encoder.accept(buffer, value); }
        };
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                      StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                      BiFunction<T1, T2, C> factory) {
        return of((buf, value) -> { c1.encode(buf, g1.apply(value)); c2.encode(buf, g2.apply(value)); },
            buf -> factory.apply(c1.decode(buf), c2.decode(buf)));
    }

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                              StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                              StreamCodec<? super B, T3> c3, Function<C, T3> g3,
                                                              StreamCodec<? super B, T4> c4, Function<C, T4> g4,
                                                              Function4<T1, T2, T3, T4, C> factory) {
        return of((buf, value) -> {
            c1.encode(buf, g1.apply(value));
            c2.encode(buf, g2.apply(value));
            c3.encode(buf, g3.apply(value));
            c4.encode(buf, g4.apply(value));
        }, buf -> {
            T1 v1 = c1.decode(buf);
            T2 v2 = c2.decode(buf);
            T3 v3 = c3.decode(buf);
            return factory.apply(v1, v2, v3, c4.decode(buf));
        });
    }

    interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }
}
