package ch.bruker.jac.config;

/**
 * "JAC_SYSTEM_INFO": the JAC's own lines as default value, valid once the application has
 * added its lines with {@link #setValidValue(String)}.
 */
public class SystemInfoParameter extends StringParameter {
    private static final long serialVersionUID = 1L;

    private boolean valid = false;

    /**
     * @param jacInfo the JAC's own lines
     */
    public SystemInfoParameter(String jacInfo) {
        super(jacInfo, ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
    }

    public synchronized boolean isValid() {
        return valid;
    }

    /**
     * Sets the whole text and marks it valid.
     */
    public synchronized void setValidValue(String info) {
        setValue(info);
        valid = true;
    }
}
