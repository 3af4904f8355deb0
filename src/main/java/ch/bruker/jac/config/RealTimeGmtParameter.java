package ch.bruker.jac.config;

/**
 * "REAL_TIME_GMT": the current time in milliseconds since the epoch (UTC), kept current by the
 * framework.
 */
public class RealTimeGmtParameter extends Parameter {
    private static final long serialVersionUID = 1L;

    private long value = System.currentTimeMillis();

    public RealTimeGmtParameter() {
        super(ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_READ_ONLY);
    }

    public synchronized long getValue() {
        return value;
    }

    /**
     * @param value the time in milliseconds since the epoch
     * @return true; every time is accepted
     */
    public synchronized boolean setValue(long value) {
        this.value = value;
        return true;
    }

    @Override
    public String getValueAsText() {
        return Long.toString(getValue());
    }

    @Override
    public boolean setValueFromText(String text) {
        try {
            return setValue(Long.parseLong(text.trim()));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
