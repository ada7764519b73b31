// Stand-in for DataFixerUpper's Codec: only a named marker (the stand-in world-gen features take one but never serialize).
package com.mojang.serialization;

import java.util.function.Supplier;

public interface Codec<A> {
    static <A> Codec<A> unit(A value) { return unit(() -> value); }
    static <A> Codec<A> unit(Supplier<A> value) { return new Codec<>() { @Override public String toString() { return "UnitCodec[" + value.get() + "]"; } }; }
}
