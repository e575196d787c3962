package com.mojang.serialization;

/** Stand-in for DataFixerUpper's DynamicOps: names the format of a codec's input; the stand-in codecs read JSON. */
public interface DynamicOps<T> {}
