package ch.bruker.util;

/**
 * Conversions between bytes, unsigned byte values held in ints, and numbers. Multi-byte values
 * are little-endian throughout: the least significant byte comes first, as the devices send it.
 * Every int[] produced holds byte values 0..255 only.
 */
public final class BConversion {

    private BConversion() {
    }

    /**
     * @param b a byte
     * @return its unsigned value 0..255
     */
    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    /**
     * Reads a signed 32-bit little-endian value.
     *
     * @param b the bytes
     * @param offset the index of the least significant byte
     * @return the value
     */
    public static int byteArrayToInt(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16
                | (b[offset + 3] & 0xFF) << 24;
    }

    /**
     * Reads a signed 32-bit little-endian value from the start of the array.
     *
     * @param b the bytes
     * @return the value
     */
    public static int byteArrayToInt(byte[] b) {
        return byteArrayToInt(b, 0);
    }

    /**
     * Reads a little-endian IEEE 754 float.
     *
     * @param b the bytes
     * @param offset the index of the least significant byte
     * @return the value
     */
    public static float byteArrayToFloat(byte[] b, int offset) {
        return Float.intBitsToFloat(byteArrayToInt(b, offset));
    }

    /**
     * @param v a value
     * @return its four bytes, least significant first
     */
    public static int[] intToIntArray(int v) {
        return new int[] {v & 0xFF, (v >> 8) & 0xFF, (v >> 16) & 0xFF, (v >>> 24) & 0xFF};
    }

    /**
     * @param v a value
     * @return its four bytes, least significant first
     */
    public static int[] intToLittleEndianIntArray(int v) {
        return intToIntArray(v);
    }

    /**
     * @param v a value
     * @return the four bytes of its IEEE 754 form, least significant first
     */
    public static int[] floatToIntArray(float v) {
        return intToIntArray(Float.floatToIntBits(v));
    }

    /**
     * @param a bytes
     * @return their unsigned values
     */
    public static int[] unsignedByteArrayToIntArray(byte[] a) {
        return unsignedByteArrayToIntArray(a, a.length);
    }

    /**
     * @param a bytes
     * @param count how many bytes to convert from the start
     * @return the unsigned values of the first count bytes
     */
    public static int[] unsignedByteArrayToIntArray(byte[] a, int count) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = a[i] & 0xFF;
        }
        return result;
    }

    /**
     * @param d byte values
     * @param asText true for one character per value, false for a hex dump
     * @return the text
     */
    public static String intArrayToString(int[] d, boolean asText) {
        if (!asText) {
            return intArrayToHexString(d);
        }
        StringBuilder sb = new StringBuilder(d.length);
        for (int v : d) {
            sb.append((char) (v & 0xFF));
        }
        return sb.toString();
    }

    /**
     * @param d byte values
     * @return two upper-case hex digits per value, separated by spaces
     */
    public static String intArrayToHexString(int[] d) {
        StringBuilder sb = new StringBuilder(d.length * 3);
        for (int v : d) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(BUtil.getHexString((byte) v));
        }
        return sb.toString();
    }

    /**
     * @param b bytes
     * @return two upper-case hex digits per byte, separated by spaces
     */
    public static String byteArrayToHexString(byte[] b) {
        return byteArrayToHexString(b, b.length);
    }

    /**
     * @param b bytes
     * @param length how many bytes to show from the start
     * @return two upper-case hex digits per byte, separated by spaces
     */
    public static String byteArrayToHexString(byte[] b, int length) {
        return intArrayToHexString(unsignedByteArrayToIntArray(b, length));
    }
}
