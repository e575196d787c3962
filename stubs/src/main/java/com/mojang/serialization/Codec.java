package com.mojang.serialization;

/** Stand-in for DataFixerUpper's Codec: decodes a value from a format's input. */
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
