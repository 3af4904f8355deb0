package ch.bruker.jac.config;

/**
 * "ERROR": the last error or information line of the program; callers print the line through
 * BUtil's logger and hand it on here.
 */
public class ErrorParameter extends StringParameter {
    private static final long serialVersionUID = 1L;

    public ErrorParameter() {
        super("", ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
    }

    /**
     * Sets an information line.
     */
    @Override
    public void setValueAndUpdate(String value) {
        setValueAndUpdate(value, false);
    }

    /**
     * Sets a line.
     *
     * @param value the line
     * @param isError true for an error, false for an information; the line itself says which
     */
    public void setValueAndUpdate(String value, boolean isError) {
        super.setValueAndUpdate(value);
    }
}
