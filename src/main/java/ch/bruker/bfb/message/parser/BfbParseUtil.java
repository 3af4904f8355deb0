package ch.bruker.bfb.message.parser;

import ch.bruker.util.BConversion;

/**
 * Reads values from a message at a moving index, little-endian like the rest of the bus; a
 * message too short for the value throws.
 */
public final class BfbParseUtil {

    private BfbParseUtil() {
    }

    public static byte getByte(byte[] msg, BfbParseIndex index) {
        return msg[index.take(1)];
    }

    public static short getShort(byte[] msg, BfbParseIndex index) {
        int i = index.take(2);
        return (short) ((msg[i] & 0xFF) | (msg[i + 1] & 0xFF) << 8);
    }

    public static int getInt(byte[] msg, BfbParseIndex index) {
        return BConversion.byteArrayToInt(msg, index.take(4));
    }
}
