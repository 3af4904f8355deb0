package ch.bruker.util;

import java.awt.Color;
import java.io.Closeable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TimeZone;

import org.xbill.DNS.Address;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.ResolverConfig;
import org.xbill.DNS.SimpleResolver;

/**
 * A class with a collection of utility methods
 */
public final class BUtil {
    /**
     * The Bruker system type
     */
    public static enum BrukerSystemType {
        UNKNOWN,
        BEFORE_AV4,
        AV4_PLUS;
    }

    /**
     * Returns a String with the binary bit distribution of <code>value</code>.
     * It is always an 8-character String and sorted from the MSB on the
     * left side to the LSB on the right side.
     *
     * @param value A byte which should be represented as binary String
     * @return a String with the binary bit distribution of <code>value</code>
     */
    public static String getBinaryString(final byte value) {
        // Setting bit 31 makes toBinaryString return 32 digits, so substring(24) keeps the low 8
        // with leading zeros. The 0xFF mask stops negative bytes from sign-extending. Example: 5
        // gives "00000101", -1 gives "11111111".
        return Integer.toBinaryString(0x80000000 | (value & 0xFF)).substring(24);
    }

    /**
     * Returns a String with the binary bit distribution of <code>value</code>.
     * It is always a 16-character string and sorted from the MSByte on
     * the left to the LSByte on the right.  There is a ' ' character
     * in between.
     *
     * @param value A short which should be represented as binary String
     * @return a String with the binary bit distribution of <code>value</code>
     */
    public static String getBinaryString(final short value) {
        // Each cast keeps 8 bits of one half. Example: 0x0102 gives "00000001 00000010".
        return getBinaryString((byte) (value >> 8)) + " "
                + getBinaryString((byte) (value & 0xFF));
    }

    /**
     * Returns a String representing the interpretation of a byte <code>value</code> as hex.
     * The length of the String is always two and both letters are in upper case.
     *
     * @param value a byte with a hex interpretation
     * @return a String representing the interpretation of a byte <code>value</code> as hex
     */
    public static String getHexString(final byte value) {
        // Same bit-31 trick with 8 hex digits, keeping the last two. Example: (byte) -1 gives
        // "FF", 10 gives "0A".
        return Integer.toHexString(0x80000000 | (value & 0xFF)).substring(6).toUpperCase();
    }

    /**
     * Returns a String representing the interpretation of a short <code>value</code> as hex.
     * The length of the String is always four and all letters are in upper case.
     *
     * @param value a short with a hex interpretation
     * @return a String representing the interpretation of a short <code>value</code> as hex
     */
    public static String getHexString(final short value) {
        // Without a mask a negative short sets the upper bits, but substring(4) keeps only the low
        // 16 either way. Example: (short) -1 gives "FFFF", 0x12 gives "0012".
        return Integer.toHexString(0x80000000 | value).substring(4).toUpperCase();
    }

    /**
     * Returns a byte built of two bytes, which represent hexadecimal characters.
     * For the values '0' till '9' it is true that byte value is identical to the
     * character value.  For the values 'A' - 'F' and 'a' - 'f' the according
     * byte values are returned.<p>
     *
     * @param hexhigh - the byte value, which represents the most significant digit
     * @param hexlow - the byte value, which represents the least significant digit
     * @return a byte assembled of two hexadecimal characters
     */
    public static byte getByteFrom2Hex(final byte hexhigh, final byte hexlow) {
        // Example: '3' and 'f' give 0x3F; a non-hex character counts as 0.
        return (byte) (hex2bin((char) hexhigh) << 4 | hex2bin((char) hexlow));
    }

    /**
     * Returns the representing binary value of a hexadecimal character.
     * Known hex values are:<p>
     * <ul>
     * <li>'0' - '9'
     * </li><li>'A' - 'F'
     * </li><li>'a' - 'f'
     * </li></ul><p>
     * Unknown hex values will be translated to zero (0).
     *
     * @param hex the hexadecimal character
     * @return the binary value of <code>hex</code>
     */
    public static int hex2bin(final char hex) {
        // The ranges are the ASCII codes of '0'-'9', 'A'-'F' and 'a'-'f'.
        if ((hex >= 0x30) && (hex <= 0x39)) {
            return hex - 0x30;
        }
        else if ((hex >= 0x41) && (hex <= 0x46)) {
            return hex - 0x41 + 10;
        }
        else if ((hex >= 0x61) && (hex <= 0x66)) {
            return hex - 0x61 + 10;
        }
        else {
            return 0;
        }
    }

    /**
     * Returns a String with all particular positions of a specific character cut out.
     *
     * @param s A String containing the specific character
     * @param c A character, which should be removed from <code>s</code>
     * @return A String with all particular positions of a specific character cut out
     */
    public static String removeSpecificCharacter(final String s, final char c) {
        // The buffer starts as a copy of s and is overwritten from the front with the kept
        // characters; setLength drops the rest. Example: "a-b-c" without '-' gives "abc".
        StringBuffer stringBuffer = new StringBuffer(s.length());
        stringBuffer.append(s);
        int current = 0;
        for (int i = 0; i < s.length(); i++) {
            char cur = s.charAt(i);
            if (cur != c) {
                stringBuffer.setCharAt(current++, cur);
            }
        }
        stringBuffer.setLength(current);
        return stringBuffer.toString();
    }

    /**
     * The decode table is indexed by character code; unset entries, including '=', stay 0.
     */
    private static final byte [] BINARY_VALUE_TO_BASE64_CODE_LIST = new byte [64];
    private static final byte [] BASE64_CODE_TO_BINARY_VALUE_LIST = new byte [256];

    /**
     * Specifies if the program is running under Windows
     */
    public static final boolean isWindows;
    private static BLoggerIfc bLogger;
    static {
        // Standard alphabet: A-Z are 0-25, a-z 26-51, 0-9 52-61, then '+' and '/'.
        for (int i = 0; i < 26; i++) {
            BUtil.addCode(i     , 'A' + i);
            BUtil.addCode(i + 26, 'a' + i);
        }
        for (int i = 0; i < 10; i++) {
            BUtil.addCode(i + 52, '0' + i);
        }
        BUtil.addCode(62, '+');
        BUtil.addCode(63, '/');

        // The tables are filled before anything else in this block; setLogger can replace the
        // logger created here.
        isWindows = System.getProperty("os.name").toLowerCase().startsWith("windows");
        bLogger = new BLogger();
    }

    /**
     * @param value 0..63
     * @param base64Code 0x00..0xff
     */
    private static void addCode(final int value, final int base64Code) {
        BINARY_VALUE_TO_BASE64_CODE_LIST[value] = (byte)base64Code;
        BASE64_CODE_TO_BINARY_VALUE_LIST[base64Code] = (byte)value;
    }

    /**
     * Used for {@link BUtil#timeSinceLastCall()}
     */
    private static long lastCall;
    static {
        // The first timeSinceLastCall() measures from class initialization.
        lastCall = System.currentTimeMillis();
    }

    /**
     * Used for {@link BUtil#getJacDnsByName(String, String)}
     */
    private static String lastLocalAddress;
    static {
        // Non-null start value so the comparison in getJacDnsByName never sees null.
        lastLocalAddress = "";
    }

    /**
     * Returns the binary data as base64 String
     *
     * @param binaryString - Contains the binary data
     * @return the binary data as base64 String
     */
    public static String binaryStringToBase64String(final String binaryString) {
        // getBytes uses the platform default charset, so non-ASCII text encodes differently per
        // platform.
        final byte [] binaryData = binaryString.getBytes();
        return new String(binaryDataToBase64Data(binaryData, binaryData.length));
    }

    /**
     * Returns the binary data as base64 String
     *
     * @param binaryData The byte array with the binary data
     * @param length The number of bytes to transform
     * @return the binary data as base64 String
     */
    public static String binaryDataToBase64String(final byte [] binaryData, final int length) {
        return new String(binaryDataToBase64Data(binaryData, length));
    }

    /**
     * Returns the binary data encoded in the base64 format in a byte array.
     *
     * @param binaryData The byte array with the binary data
     * @param length The number of bytes to transform
     * @return the binary data as base64 data
     */
    public static byte [] binaryDataToBase64Data(final byte [] binaryData, final int length) {
        // Only the first length bytes are encoded, and length may be less than the array size.
        // Zero gives an empty array.
        if (length == 0) {
            return new byte [0];
        }
        // Rounds up to whole groups; each group of up to 3 bytes becomes 4 characters. Example:
        // length 4 gives 2 groups, 8 characters ending in "==".
        final int numberOfGroups = (length + 2) / 3;
        final byte [] base64Data = new byte [numberOfGroups << 2];
        int i = 0;
        int j = 0;
        for (int group = 0; group < numberOfGroups; group++) {
            // group: numberOfGroups is 2
            //        times 3 is 6 characters, but
            //        times 4 is 8 characters
            final byte b0 = binaryData[i++];
            // Bytes are signed, so each shift is masked to drop sign-extended bits before indexing
            // the table.
            base64Data[j++] = BINARY_VALUE_TO_BASE64_CODE_LIST[b0 >> 2 & 0x3f];
            if (i < length) {
                final byte b1 = binaryData[i++];
                base64Data[j++] = BINARY_VALUE_TO_BASE64_CODE_LIST[b0 << 4 & 0x30 | b1 >> 4 & 0x0f];
                if (i < length) {
                    final byte b2 = binaryData[i++];
                    base64Data[j++] = BINARY_VALUE_TO_BASE64_CODE_LIST[b1 << 2 & 0x3c | b2 >> 6 & 0x03];
                    base64Data[j++] = BINARY_VALUE_TO_BASE64_CODE_LIST[b2 & 0x3f];
                }
                else {
                    // Two bytes left: three characters and one '='.
                    base64Data[j++] = BINARY_VALUE_TO_BASE64_CODE_LIST[b1 << 2 & 0x3c];
                    base64Data[j++] = '=';
                }
            }
            else {
                // One byte left: two characters and "==".
                base64Data[j++] = BINARY_VALUE_TO_BASE64_CODE_LIST[b0 << 4 & 0x30];
                base64Data[j++] = '=';
                base64Data[j++] = '=';
            }
        }
        return base64Data;
    }

    /**
     * Returns binary data as String from base64 data
     *
     * @param base64DataString The data as base64 String
     * @return Binary data as String from base64 data
     */
    public static String base64StringToBinaryString(final String base64DataString) {
        return new String(base64DataToBinaryData(base64DataString.getBytes()));
    }

    /**
     * Returns the decoded base64 data in a binary byte array
     *
     * @param base64DataString A String containing the base64 code
     * @return the decoded base64 data in a binary byte array
     */
    public static byte [] base64StringToBinaryData(final String base64DataString) {
        return base64DataToBinaryData(base64DataString.getBytes());
    }


    /**
     * Returns the decoded base64 data in a binary byte array
     *
     * @param base64Data The array which contains the base64 data inside
     * @return the decoded base64 data in a binary byte array
     */
    public static byte [] base64DataToBinaryData(final byte [] base64Data) {
        if (base64Data.length == 0) {
            return new byte [0];
        }
        // Empty input gives an empty array; any other length must be a multiple of 4, else
        // RuntimeException.
        if ((base64Data.length & 3) != 0) {
            throw new RuntimeException("illegal length of base64 string: " + base64Data.length);
        }
        final int numberOfGroups = base64Data.length >> 2;
        int stuffing = 0;
        // "xx==" carries 1 byte and "xxx=" 2, so the output shrinks by 2 or 1. Example: 8
        // characters ending in one '=' give 6 - 1 = 5 bytes.
        if (base64Data[base64Data.length - 2] == '=') {
            stuffing = 2;
        }
        else if (base64Data[base64Data.length - 1] == '=') {
            stuffing = 1;
        }
        final byte [] binaryData = new byte [3 * numberOfGroups - stuffing];
        int i = 0;
        int j = 0;
        for (int group = 0; group < numberOfGroups; group++) {
            final byte b0 = BASE64_CODE_TO_BINARY_VALUE_LIST[base64Data[i++]];
            final byte b1 = BASE64_CODE_TO_BINARY_VALUE_LIST[base64Data[i++]];
            final byte b2 = BASE64_CODE_TO_BINARY_VALUE_LIST[base64Data[i++]];
            final byte b3 = BASE64_CODE_TO_BINARY_VALUE_LIST[base64Data[i++]];
            // group: numberOfGroups is 2
            //        times 4 is 8 base64 characters, but
            //        times 3 is 6 binary characters
            binaryData[j++] = (byte)(b0 << 2 & 0xfc | b1 >> 4 & 0x03);
            // These guards skip the bytes that the padding stands for in the last group.
            if (j < binaryData.length) {
                binaryData[j++] = (byte)(b1 << 4 & 0xf0 | b2 >> 2 & 0x0f);
            }
            if (j < binaryData.length) {
                binaryData[j++] = (byte)(b2 << 6 & 0xc0 | b3      & 0x3f);
            }
        }
        return binaryData;
    }

    /**
     * Returns a color for a specified value f. The color hue varies from 0 till 1 following the rainbow colors.
     *
     * @param f The method argument should be between 0 and 1 inclusive.
     * @return a color for a specified value f
     */
    public static Color getRainbowColor(double f) {
        final double r, g, b;
        // Clamped, so values outside 0..1 give the end colors. NaN passes the clamp, matches no
        // band and falls into the last one, giving (0, 0, 255).
        f = Math.max(0.0, Math.min(1.0, f));
        // Five bands of width 0.2 run from red through yellow, green, cyan and blue to magenta.
        // Example: 0.1 gives (255, 127, 0); 1.0 gives (255, 0, 255).
        if (f < 0.2) {
            r = 1;
            g = f / 0.2;
            b = 0;
        }
        else if (f < 0.4) {
            r = (0.4 - f) / 0.2;
            g = 1;
            b = 0;
        }
        else if (f < 0.6) {
            r = 0;
            g = 1;
            b = (f - 0.4) / 0.2;
        }
        else if (f < 0.8) {
            r = 0;
            g = (0.8 - f) / 0.2;
            b = 1;
        }
        else {
            r = (f - 0.8) / 0.2;
            g = 0;
            b = 1;
        }
        return new Color((int) (255 * r), (int) (255 * g), (int) (255 * b));
    }

    /**
     * Sorts a list of numbers, such that <code>list[i] <= list[i+1]</code>
     *
     * @param list A double array with the numbers to be sorted.  After calling
     * this method, <code>list</code> contains the sorted numbers
     */
    public static void sortListAscending(final double [] list) {
        // In-place heap sort. The first pass builds a max-heap by sifting each element up toward
        // its parent (j - 1) / 2.
        int i;
        for (i = 0; i < list.length; i++) {
            int j = i;
            while ((j != 0) && (list[(j - 1) / 2] < list[j])) {
                int k = (j - 1) / 2;
                swap(list, j, k);
                j = k;
            }
        }
        // Each pass swaps the largest element to position i, then sifts the new root down within
        // 0..i-1.
        for (i = list.length - 1; i >= 0; i--) {
            swap(list, 0, i);
            int j;
            // The loop needs both children below i; the check after it handles a lone left child.
            for (j = 0; (2 * j + 2 < i) && ((list[2 * j + 1] > list[j]) || (list[2 * j + 2] > list[j])); ) {
                int k;
                if (list[2 * j + 1] > list[2 * j + 2]) {
                    k = 2 * j + 1;
                }
                else {
                    k = 2 * j + 2;
                }
                swap(list, j, k);
                j = k;
            }
            int k;
            if (((k = 2 * j + 1) < i) && (list[k] > list[j])) {
                swap(list, j, k);
            }
        }
    }

    /**
     * Sorts a list of numbers, such that <code>list[i] >= list[i+1]</code>
     *
     * @param list A double array with the numbers to be sorted.  After calling
     * this method, <code>list</code> contains the sorted numbers
     */
    public static void sortListDescending(final double [] list) {
        // Mirror of the ascending sort with a min-heap, so the smallest element ends up last.
        int i;
        for (i = 0; i < list.length; i++) {
            int j = i;
            while ((j != 0) && (list[(j - 1) / 2] > list[j])) {
                int k = (j - 1) / 2;
                swap(list, j, k);
                j = k;
            }
        }
        for (i = list.length - 1; i >= 0; i--) {
             swap(list, 0, i);
             int j;
             for (j = 0; (2 * j + 2 < i) && ((list[2 * j + 1] < list[j]) || (list[2 * j + 2] < list[j])); ) {
                 int k;
                 if (list[2 * j + 1] < list[2 * j + 2]) {
                     k = 2 * j + 1;
                 }
                 else {
                     k = 2 * j + 2;
                 }
                 swap(list, j, k);
                 j = k;
             }
             int k;
             if (((k = 2 * j + 1) < i) && (list[k] < list[j])) {
                 swap(list, j, k);
             }
        }
    }


    private static void swap(final double [] list, final int i, final int j) {
        final double buffer = list[i];
        list[i] = list[j];
        list[j] = buffer;
    }

    /**
     * Returns a String with all the current system properties.  The format is
     * <code>&lt;parameter&gt; = &lt;value&gt;\n</code>
     *
     * @return a String with all the current system properties
     */
    public static String getSystemProperties() {
        final StringBuffer buffer = new StringBuffer(10000);
        for (Map.Entry <Object, Object> entry : System.getProperties().entrySet()) {
            buffer.append(entry.getKey().toString() + " = " + entry.getValue().toString() + "\n");
        }
        return buffer.toString();
    }

    /**
     * Returns a String which represents the given time
     *
     * @return a String which represents the given time
     */
    public static final String getFormattedTime(final long time) {
        // A new SimpleDateFormat per call, since instances are not thread-safe; uses the default
        // time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd;HH:mm:ss:SSS");
        return dateFormat.format(time);
    }

    /**
     * Returns a String which represents the given time in the given time zone
     *
     * @return a String which represents the given time
     */
    public static final String getFormattedTime(final long time, final TimeZone timeZone) {
        // Same pattern without milliseconds, in the given zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd;HH:mm:ss");
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(time);
    }

    /**
     * E.g. "20091116;15:11:51:123"
     *
     * @return a String which represents the current time
     */
    public static String getFormattedCurrentTime() {
        return getFormattedTime(System.currentTimeMillis());
    }

    /**
     * Set the logger, which has to be used for the methods of this class in future.
     *
     * @param newBLogger the logger used for these methods from now on
     */
    public static void setLogger(final BLoggerIfc newBLogger) {
        bLogger = newBLogger;
    }

    /**
     * prints a newline character
     */
    public static void println() {
        bLogger.println();
    }


    /**
     * Prints the provided object as string to the log and a newline character
     * <br>Time and identifier is added.
     *
     * @param o The object, which should be printed to the log.
     */
    public static void println(final Object o) {
        // Here and in print and printTime, a null argument throws NullPointerException.
        bLogger.println(o.toString());
    }

    /**
     * Prints the provided object as string to the log without a newline character
     * <br>Time and identifier is added.
     *
     * @param o The object, which should be printed to the log.
     */
    public static void printTime(final Object o) {
        bLogger.printTime(o.toString());
    }

    /**
     * Prints the provided object as string to the log without a newline character
     * <br>Time and identifier is not added.
     *
     * @param o The object, which should be printed to the log.
     */
    public static void print(final Object o) {
        bLogger.print(o.toString());
    }

    /**
     * Returns the given time in ISO8601 format, as provided by the logger.
     *
     * @param jacTimeMillis the time in milliseconds
     * @return a String which contains the time in ISO8601 format
     */
    public static String getTimeISO8601(long jacTimeMillis) {
        return bLogger.getTimeISO8601(jacTimeMillis);
    }

    /**
     * Return a float containing the hours to UTC difference
     *
     * @return the time difference of this system to UTC time in hours
     */
    public static float getCurrentHoursToUtcDiff() {
        return bLogger.getCurrentHoursToUtcDiff();
    }

    /**
     * Closes the stream object (Closeable interface) if it is not null
     * and ignores all exceptions which could be thrown by closing the object
     * and just moves on
     * @param c
     */
    public static void closeIgnoringExceptions(final Closeable c) {
        // Null is allowed and does nothing.
        if (c != null) {
            try {
                c.close();
            }
            catch (Exception e) {
                //ignore, just move on
            }
        }
    }

    /**
     * Iterates a {@link List} in reverse order as an {@link Iterable}
     */
    public static class ListReverser<T> implements Iterable<T> {
        /**
         * Created once in the constructor and shared by every iterator(), so a ListReverser can be
         * walked only once.
         */
        ListIterator<T> listIterator;

        /**
         * Wraps the list, starting the iteration at its end
         *
         * @param wrappedList
         */
        @SuppressWarnings("hiding")
        public ListReverser(final List<T> wrappedList) {
            // Starting at size() puts the cursor after the last element, so previous() returns it
            // first.
            listIterator = wrappedList.listIterator(wrappedList.size());
        }

        public Iterator<T> iterator() {
            return new Iterator<T>() {
                public boolean hasNext() {
                    return listIterator.hasPrevious();
                }

                public T next() {
                    return listIterator.previous();
                }

                public void remove() {
                }
            };
        }
    }

    /**
     * Returns the time elapsed since the last call to this method in
     * milliseconds.
     *
     * @return the time elapsed since the last call to this method in milliseconds
     */
    public static long timeSinceLastCall() {
        // All callers share one timestamp, so the interval runs from any caller's last call.
        final long lc = lastCall;
        lastCall = System.currentTimeMillis();
        return lastCall - lc;
    }

    /**
     * Returns the current IPv4 InetAddress of the network interface (e.g. en0 (Ethernet 0)
     *
     * Usage Windows: {@link BUtil#getAddressToInterface(String)} (LAN)
     * Usage Sisl Linux: {@link BUtil#getAddressToInterface(String)} (eth0)
     * Usage Mac OS X: {@link BUtil#getAddressToInterface(String)} (en0)
     * Usage Bruker Linux: {@link BUtil#getAddressToInterface(String)}(eth0)
     *                     {@link BUtil#getAddressToInterface(String)}(eth0:0)
     *                      Depending on NMR system
     *
     * @param interfaceId The interface ID (e.g. en0 = Ethernet 0) as String
     * @return The current IPv4 InetAddress of the network interface
     */
    public static InetAddress getAddressToInterface(final String interfaceId) {
        try {
            NetworkInterface matchingIfc = null;
            // Top-level names are checked first; sub-interfaces such as "eth0:0" are searched
            // under each non-matching interface.
            List<NetworkInterface> ifcs = Collections.list(NetworkInterface.getNetworkInterfaces());
            outer:
            for (NetworkInterface ifc : ifcs) {
                if (ifc.getName().equals(interfaceId)) {
                    matchingIfc = ifc;
                    break;
                } else {
                    List<NetworkInterface> subIfcs = Collections.list(ifc.getSubInterfaces());
                    for (NetworkInterface subIfc : subIfcs) {
                        if (subIfc.getName().equals(interfaceId)) {
                            matchingIfc = subIfc;
                            break outer;
                        }
                    }
                }
            }
            if (matchingIfc == null) {
                return null;
            } else {
                // Returns the first IPv4 address. Gives null when no interface matches, when it
                // has no IPv4 address, or when enumeration throws SocketException.
                List<InetAddress> addresses = Collections.list(matchingIfc.getInetAddresses());
                for (InetAddress address: addresses) {
                    if (address instanceof Inet4Address) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }


    /**
     * Checks if value is real
     *
     * @param value value to check
     * @return true if value is neither infinite nor NaN
     */
    public static boolean isReal(final float value) {
        // NaN and both infinities count as not real.
        if (Float.isInfinite(value)  ||
            Float.isNaN(value)) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Checks if value is unreal
     *
     * @param value value to check
     * @return true if value is unreal
     */
    public static boolean isUnReal(final float value) {
        return !isReal(value);
    }

    /**
     * Converts INFINITY into NaN
     * @param value
     * @return value, or NaN if value is infinite
     */
    public static float infinityToNaN(final float value) {
        if (Float.isInfinite(value)) {
            return Float.NaN;
        }
        return value;
    }

    /**
     * Returns the Bruker system type,
     * determined by the settings of the eth0:0 address
     *
     * @return the Bruker system type, determined by the settings of the eth0:0 address
     */
    public static BrukerSystemType getBrukerSystemType() {
        BrukerSystemType type = BrukerSystemType.UNKNOWN;
        final InetAddress address = getAddressToInterface("eth0:0");
        if (address != null) {
            // Only the prefix of the eth0:0 IPv4 address decides; without such an address the type
            // stays UNKNOWN.
            if (address.getHostAddress().startsWith("149")) {
                type = BrukerSystemType.BEFORE_AV4;
            }
            else {
                type = BrukerSystemType.AV4_PLUS;
            }
        }
        return type;
    }

    /**
     * Returns the IP address of a host name. The DNS lookup is done with a resolver bound to <code>localAddress</code>.
     *
     * @param localAddress - The address to bind the local socket to
     * @param host - The name of the host, for which the IP address should be returned
     * @return the IP address of <code>host</code>
     * @throws UnknownHostException when no host with name <code>host</code> could be found
     */
    public static InetAddress getJacDnsByName(final String localAddress, final String host) throws UnknownHostException {
        // The first attempt reuses the current resolver quietly and its exception is swallowed;
        // only the second, which rebuilds the resolver and logs, can throw.
        InetAddress addr = null;
        try {
            addr = getJacDnsByName(localAddress, host, false, false);
        }
        catch (UnknownHostException e) {
        }
        if (addr == null) {
            addr = getJacDnsByName(localAddress, host, true, true);
        }
        if (addr == null) {
            throw new UnknownHostException("Host " + host + " cannot be resolved.");
        }
        return addr;
    }

    /**
     * Synchronized because it replaces the process-wide default resolver of dnsjava's Lookup and
     * updates lastLocalAddress.
     */
    private static synchronized InetAddress getJacDnsByName(final String localAddress, final String host,
                                                            final boolean refresh, final boolean verbose) throws UnknownHostException {
        if (refresh || !lastLocalAddress.equals(localAddress)) {
            ResolverConfig.refresh();
            ExtendedResolver res = new ExtendedResolver();
            // Port 0 lets the system pick the local port; only the address is bound.
            for (Resolver r : res.getResolvers()) {
                ((SimpleResolver) r).setLocalAddress(new InetSocketAddress(localAddress, 0));
            }
            Lookup.setDefaultResolver(res);
            lastLocalAddress = localAddress;
        }
        if (verbose) {
            println("BUtil.getJacDnsByName(): Trying to resolve "  + host + " via " + localAddress);
        }
        InetAddress addr = null;
        // Keeps the last IPv4 candidate, not the first.
        for (InetAddress candidate: Address.getAllByName(host)) {
            if (candidate instanceof Inet4Address) {
                addr = candidate;
                if (verbose) {
                 println("BUtil.getJacDnsByName(): Got address " + addr);
                }
            }
        }
        if (addr == null) {
            // With no IPv4 candidate, this falls back to a single lookup, which may return another
            // address type.
            addr = Address.getByName(host);
            if (verbose) {
                println("BUtil.getJacDnsByName(): Got address " + addr);
            }

        }
        return addr;
    }

    public static void main(final String [] args) {
        try {
            // Takes the local address and host name from args, with refresh and logging on.
            getJacDnsByName(args[0], args[1], true, true);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }
}
