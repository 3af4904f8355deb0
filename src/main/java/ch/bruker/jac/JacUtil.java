package ch.bruker.jac;

import ch.bruker.jac.config.JacPublicDefinitions;

import java.io.File;

/**
 * JAC-wide constants and helpers.
 */
public final class JacUtil {

    /** The directory for short-lived files of OS commands, ending with a separator. */
    public static final String JAC_RAM_TEMP_PATH = System.getProperty("java.io.tmpdir") + File.separator;

    /** The firmware families the JAC serves. */
    public enum FirmwareNameSpace {
        JAC
    }

    private JacUtil() {
    }

    /**
     * @param value the value of JAC_SYSTEM_TYPE
     * @return its system type
     * @throws IllegalArgumentException for an unknown value
     */
    public static JacPublicDefinitions.SystemType getSystemType(int value) {
        for (JacPublicDefinitions.SystemType t : JacPublicDefinitions.SystemType.values()) {
            if (t.value == value) {
                return t;
            }
        }
        throw new IllegalArgumentException("Unknown system type " + value);
    }
}
