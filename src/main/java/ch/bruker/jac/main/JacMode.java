package ch.bruker.jac.main;

/**
 * Run-time modes of the program, set from the settings at start.
 */
public final class JacMode {

    /** When set, every frame sent and received on the serial lines is logged. */
    public static boolean LOG_BFB_TRAFFIC = false;

    private JacMode() {
    }
}
