/*
 * Holds the names under which the framework's own parameters are known. Each constant's value
 * equals its identifier, so a name read as text matches the constant directly.
 */
package ch.bruker.jac.config;

/**
 * Names of the parameters the framework itself creates.
 */
public interface JacDefinitions {
    public static final String ERROR = "ERROR";
    public static final String REAL_TIME_GMT = "REAL_TIME_GMT";
    public static final String TIME_ZONE = "TIME_ZONE";
    /**
     * JAC_SYSTEM_TYPE is keyed by the value field of JacPublicDefinitions.SystemType.
     */
    public static final String JAC_SYSTEM_TYPE = "JAC_SYSTEM_TYPE";
    public static final String JAC_SYSTEM_NAME = "JAC_SYSTEM_NAME";
    public static final String JAC_SYSTEM_INFO = "JAC_SYSTEM_INFO";
    public static final String JAC_BIS = "JAC_BIS";
    public static final String JAC_24V_POWER_OK = "JAC_24V_POWER_OK";
    public static final String MONITORING_PARAMETERS_XML = "MONITORING_PARAMETERS_XML";
}
