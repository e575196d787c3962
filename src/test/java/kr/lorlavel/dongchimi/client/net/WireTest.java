/*
 * Checks that frames written by Wire.Writer read back field by field through Wire.Reader, and that
 * truncated or oversized input throws IllegalArgumentException with fixed messages.
 */
package kr.lorlavel.dongchimi.client.net;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WireTest {
    @Test
    void roundTrip() {
        // Covers a negative varint and multi-byte UTF-8 text alongside the other field types.
        byte[] data = new Wire.Writer(Wire.HELLO).varInt(300).varInt(-5).utf("동치미 é").floatValue(1.5f)
            .bool(true).bool(false).bytes();
        var in = new Wire.Reader(data);
        assertEquals(Wire.HELLO, in.type());
        assertEquals(300, in.varInt());
        assertEquals(-5, in.varInt());
        assertEquals("동치미 é", in.utf());
        assertEquals(1.5f, in.floatValue());
        assertTrue(in.bool());
        assertFalse(in.bool());
        // Reading past the end throws with the message "short".
        assertEquals("short", assertThrows(IllegalArgumentException.class, in::byteValue).getMessage());
    }

    @Test
    void rejectsMalformed() {
        // Each reader holds just enough bytes to fail in one way; the utf case is matched only on
        // its message prefix.
        var longVarint = new Wire.Reader(new byte[] {-1, -1, -1, -1, -1, 1});
        assertEquals("varint too long", assertThrows(IllegalArgumentException.class, longVarint::varInt).getMessage());
        var shortFloat = new Wire.Reader(new byte[] {0, 0, 0});
        assertEquals("short", assertThrows(IllegalArgumentException.class, shortFloat::floatValue).getMessage());
        var badUtf = new Wire.Reader(new byte[] {5, 'a', 'b'});
        assertTrue(assertThrows(IllegalArgumentException.class, badUtf::utf).getMessage().startsWith("bad utf length"));
    }
}
