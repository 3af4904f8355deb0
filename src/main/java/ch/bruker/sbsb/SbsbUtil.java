package ch.bruker.sbsb;

public class SbsbUtil {
	/**
	 * 0x16 is positive as a byte, so the cast leaves the int value unchanged.
	 */
	public static final int SYN_BYTE = (byte) 0x16;
	
	public static final int DEFAULT_BAUDRATE = 9600;

	public static final long SBS_RECEIVE_TIMEOUT_MS = 5000;

	public static final long SBS_RECEIVER_FLUSH_TIME_MAXIMUM = 5000;
}
