/*
 * Encodes and decodes the mod's payload bodies. Writer appends a type byte and then fields into a
 * growing buffer, and Reader pulls them back in the same order from a cursor over a byte array.
 * Fields carry no tags, so each sequence of Reader calls must mirror the Writer calls exactly. A
 * mismatch yields wrong values, or an IllegalArgumentException once the bytes run out.
 */
package kr.lorlavel.dongchimi.client.net;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Byte format of the mod's payloads: a leading type byte, then the fields in
 * the order written below. {@link #PROTOCOL} is the format version.
 */
public final class Wire {
    public static final int PROTOCOL = 1;

    public static final int HELLO_REQUEST = 0;
    public static final int MOB_BAR = 1;
    public static final int HIT = 3;
    public static final int COLLECTION_RULES = 4;
    public static final int COLLECTION_DONE = 5;
    public static final int HELLO = 64;

    private Wire() {}

    public static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public Writer(int type) {
            out.write(type);
        }

        public Writer varInt(int value) {
            // Seven low bits go into each byte, and the high bit is set while more bytes follow.
            // For example, 300 is written as 0xAC then 0x02. The unsigned shift makes any negative
            // value take five bytes.
            while ((value & ~0x7F) != 0) {
                out.write((value & 0x7F) | 0x80);
                value >>>= 7;
            }
            out.write(value);
            return this;
        }

        public Writer utf(String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            varInt(bytes.length);
            out.writeBytes(bytes);
            return this;
        }

        public Writer floatValue(float value) {
            out.writeBytes(ByteBuffer.allocate(4).putFloat(value).array());
            return this;
        }

        public Writer bool(boolean value) {
            out.write(value ? 1 : 0);
            return this;
        }

        public byte[] bytes() {
            return out.toByteArray();
        }
    }

    public static final class Reader {
        private static final int MAX_UTF = 1 << 18;

        private final byte[] data;
        private int at;

        public Reader(byte[] data) {
            this.data = data;
        }

        public int type() {
            return byteValue();
        }

        public int byteValue() {
            if (at >= data.length) throw new IllegalArgumentException("short");
            return data[at++] & 0xFF;
        }

        public int varInt() {
            int value = 0;
            // Reads at most five bytes, at shifts 0 through 28. If the fifth byte still has its
            // continuation bit set, the value is rejected rather than read further.
            for (int shift = 0; shift < 35; shift += 7) {
                int b = byteValue();
                value |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return value;
            }
            throw new IllegalArgumentException("varint too long");
        }

        public String utf() {
            int size = varInt();
            // Rejects a negative size (a five-byte varint can set the sign bit), a size above
            // MAX_UTF (262144 bytes), and a size that runs past the end of data. All three checks
            // happen before any string is built.
            if (size < 0 || size > MAX_UTF || at + size > data.length) {
                throw new IllegalArgumentException("bad utf length " + size);
            }
            String value = new String(data, at, size, StandardCharsets.UTF_8);
            at += size;
            return value;
        }

        public float floatValue() {
            if (at + 4 > data.length) throw new IllegalArgumentException("short");
            float value = ByteBuffer.wrap(data, at, 4).getFloat();
            at += 4;
            return value;
        }

        public boolean bool() {
            return byteValue() != 0;
        }
    }
}
