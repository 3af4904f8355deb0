/*
 * Pins little-endian signed conversions: -1500 is 0xFFFFFA24, so its bytes read from offset 1 are
 * 24 FA FF FF; 1.5f round-trips through four ints; strings come out as characters or
 * space-separated upper-case hex.
 */
package ch.bruker.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BConversionTest {

    @Test
    void valuesAreLittleEndianAndSigned() {
        byte[] b = {0, (byte) 0x24, (byte) 0xFA, (byte) 0xFF, (byte) 0xFF};
        assertEquals(-1500, BConversion.byteArrayToInt(b, 1));
        assertArrayEquals(new int[] {0x24, 0xFA, 0xFF, 0xFF}, BConversion.intToIntArray(-1500));
        int[] f = BConversion.floatToIntArray(1.5f);
        byte[] fb = {9, (byte) f[0], (byte) f[1], (byte) f[2], (byte) f[3]};
        assertEquals(1.5f, BConversion.byteArrayToFloat(fb, 1));
        assertEquals("AB", BConversion.intArrayToString(new int[] {'A', 'B'}, true));
        assertEquals("16 FF", BConversion.intArrayToString(new int[] {0x16, 0xFF}, false));
    }
}
