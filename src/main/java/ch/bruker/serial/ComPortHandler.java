package ch.bruker.serial;

/**
 * The device names of the box's serial lines. The program's start sets them from its settings.
 */
public final class ComPortHandler {

    /** The line of the cooling unit's cryo controller (CRCO). */
    public static String rs232 = "/dev/ttyS0";

    /** The line of the BFB hubs. */
    public static String jacHubs = "/dev/ttyUSB0";

    private ComPortHandler() {
    }
}
