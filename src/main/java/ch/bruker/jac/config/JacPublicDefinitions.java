package ch.bruker.jac.config;

/**
 * Definitions shared with the remote clients.
 */
public interface JacPublicDefinitions {

    /** The result of a write or an update. */
    public enum ConfigurationError {
        JAC_DEF_OK,
        JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE,
        JAC_DEF_PARAMETER_UPDATE_ERROR,
        JAC_DEF_PARAMETER_WRITE_ERROR,
        JAC_DEF_PARAMETER_ACCESS_DENIED,
        JAC_DEF_PARAMETER_UNKNOWN
    }

    /** The kind of system the JAC serves; the value is the key of JAC_SYSTEM_TYPE. */
    public enum SystemType {
        RETROFIT_CU(0, "Retrofit cooling unit");

        public final int value;
        public final String text;

        SystemType(int value, String text) {
            this.value = value;
            this.text = text;
        }
    }
}
