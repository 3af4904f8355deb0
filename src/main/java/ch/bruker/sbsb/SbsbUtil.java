/*
 * Constants for the SBSB link: the SYN framing byte, the default baud rate and timeouts.
 */
package ch.bruker.sbsb;

public class SbsbUtil {
	public static final int SYN_BYTE = 0x16;
	
	public static final int DEFAULT_BAUDRATE = 9600;

	public static final long SBS_RECEIVE_TIMEOUT_MS = 5000;

	public static final long SBS_RECEIVER_FLUSH_TIME_MAXIMUM = 5000;
}
