package ch.bruker.sbsb;

import ch.bruker.util.BConversion;

/**
 * Frame after the SYN bytes: length, address, identifier, payload, two checksum bytes. Length
 * counts from address to checksum, e.g. 2 payload bytes give length 6 and 7 values.
 */
public class SbsbMessage {

    /**The receiver address of the message (NOT the own address of this device)*/
    private final int address;

    /**The device identifier in the message.*/
    private final int deviceIdentifier;

    /**The length of the message.*/
    private final int length;

    /**The checksum of the message, for checking in the high level protocol*/
    private final int[] checksum;

    /**The payload data of the message.*/
    private final int[] data;

    /**
     * Use this constructor when an entire package was received.
     *
     * @param array - the complete package, given as Byte-Array
     */
    public SbsbMessage(byte[] array) {
        /* first byte holds the length from address to checksum, not from syn to checksum */
        length = toUnsigned(array[0]);
        // Converts length + 1 values; index 0 is the length byte itself.
        int[] intArray = BConversion.unsignedByteArrayToIntArray(array, length + 1);
        address = intArray[1];
        deviceIdentifier = intArray[2];
        checksum = new int[2];
        // The checksum takes the last two positions, indices length - 1 and length.
        checksum[0] = intArray[length - 1];
        checksum[1] = intArray[length - 0];
        // Payload is indices 3 to length - 2, e.g. length 6 gives data at 3 and 4 and checksum at
        // 5 and 6; a length below 4 throws.
        data = new int[length - 4];
        System.arraycopy(intArray, 3, data, 0, length - 4);
    }

    /**
     * Use this constructor when an entire package was received.
     *
     * @param message the complete package, given as an int-array
     */
    public SbsbMessage(int[] message) {
        /* message[0] holds the length from address to checksum, not from syn to checksum */
        length = message[0];
        address = message[1];
        deviceIdentifier = message[2];
        checksum = new int[2];
        checksum[0] = message[length - 1];
        checksum[1] = message[length - 0];
        data = new int[length - 4];
        System.arraycopy(message, 3, data, 0, length - 4);
    }

    /**
     * Constructs a new SbsbMessage.
     *
     * @param address the address of the intended receiver of the message
     * @param deviceIdentifier the device identifier
     * @param data the data of the payload
     */
    public SbsbMessage(int address, int deviceIdentifier, int[] data) {
        // Four extra bytes: address, identifier and two checksum bytes.
        length = data.length + 4;
        this.address = address;
        this.deviceIdentifier = deviceIdentifier;
        this.data = new int[data.length];
        // Copied, so later changes to the caller's array do not alter the message.
        System.arraycopy(data, 0, this.data, 0, data.length);
        checksum = calculateChecksum();
    }

    /**
     * Gets the total length of the message.
     *
     * @return the total length of the entire message, incl. checksum
     */
    public int getTotalLength() {
        return length;
    }

    /**
     * Calculates the Fletcher16 checksum for detecting transmission errors.
     *
     * @return the calculated checksum
     */
    private int[] calculateChecksum() {
        // Fletcher-16 over length, address, identifier and payload, each sum kept modulo 256.
        int[] checksum = new int[2];

        /* SYN Bytes are not including into the checksum */
        // Length from Address to Checksum
        checksum[0] = (checksum[0] + length) & 0xFF;
        checksum[1] = (checksum[0] + checksum[1]) & 0xFF;
        // Address
        checksum[0] = (checksum[0] + address) & 0xFF;
        checksum[1] = (checksum[0] + checksum[1]) & 0xFF;
        // Device Identifier
        checksum[0] = (checksum[0] + deviceIdentifier) & 0xFF;
        checksum[1] = (checksum[0] + checksum[1]) & 0xFF;
        // Payload
        for (int i = 0; i < data.length; i++) {
            checksum[0] = (checksum[0] + data[i]) & 0xFF;
            checksum[1] = (checksum[0] + checksum[1]) & 0xFF;
        }
        // add -CS1 -CS2 to checksum 16
        checksum[0] = (-checksum[0] - checksum[1]) & 0xff;

        return checksum;
    }

    /**
     * Gets the address.
     *
     * @return the address
     */
    public int getAddress() {
        return address;
    }

    /**
     * Gets the device identifier.
     *
     * @return the deviceIdentifier
     */
    public int getDeviceIdentifier() {
        return deviceIdentifier;
    }

    /**
     * Gets the checksum.
     *
     * @return the calculated checksum
     */
    public int[] getChecksum() {
        return checksum;
    }

    /**
     * Gets the data of this message.
     *
     * @return the complete data
     */
    public int[] getData() {
        return data;
    }

    /**
     * Gets the data bytes of the SbsbMessage.
     *
     * @return the data bytes as an array
     */
    public byte[] getDataBytes() {
        byte[] byteData = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Narrows each value to a byte; e.g. 200 becomes -56 with the same bit pattern.
            byteData[i] = (byte) data[i];
        }
        return byteData;
    }

    /**
     * Checks the given int[] for validity. To be used to check received messages before they get parsed.
     * The function also checks whether the given message is not to short (e.g. beacuse of a serial port
     * timeout) to check the checksum.
     */
    public static boolean checkChecksum(int[] message) {
        // min. message = length byte + adr + deviceIdentifier + checksum16(2 byte)
        if (message.length < 5) {
            // Shorter than length byte, address, identifier and two checksum bytes.
            return false;
        }
        int length = message[0];
        // total message = message + length byte
        if (length + 1 > message.length) {
            // Rejects a frame claiming more values than the array holds.
            return false;
        }
        // Calculate Checksum, syn must be excluded from message
        int[] checksum = new int[2];
        // Sums from the length byte through both checksum bytes; a valid frame gives 0 for both
        // sums.
        for (int i = 0; i < length + 1; i++) {
            checksum[0] = (checksum[0] + message[i]) & 0xFF;
            checksum[1] = (checksum[0] + checksum[1]) & 0xFF;
        }
        if (checksum[0] == 0 && checksum[1] == 0) {
            return true;
        }
        return false;
    }

    /**
     * Convert the given byte to an unsigned value.
     * @param b the value to convert
     * @return the unsigned value of the given byte (0-255)
     */
    private static final int toUnsigned(byte b) {
        // E.g. byte -1 gives 255.
        return 0xff & b;
    }

}
