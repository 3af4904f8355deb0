package ch.bruker.jac.config;

/**
 * A boolean value with a text for each state. {@link #setValue(boolean)} always accepts.
 */
public class BooleanParameter extends Parameter {
    private static final long serialVersionUID = 1L;

    /** Default value and the texts of a named boolean parameter. */
    public static class BooleanParameterRange {
        final boolean defaultValue;
        final String trueDescription;
        final String falseDescription;

        public BooleanParameterRange(boolean defaultValue, String trueDescription, String falseDescription) {
            this.defaultValue = defaultValue;
            this.trueDescription = trueDescription;
            this.falseDescription = falseDescription;
        }
    }

    private final boolean defaultValue;
    private final String trueDescription;
    private final String falseDescription;
    private boolean value;

    public BooleanParameter(boolean defaultValue, String trueDescription, String falseDescription,
            ParameterStorageClass storageClass, ParameterAccessLevel accessLevel) {
        super(storageClass, "", accessLevel);
        this.defaultValue = defaultValue;
        this.trueDescription = trueDescription;
        this.falseDescription = falseDescription;
        this.value = defaultValue;
    }

    public synchronized boolean getValue() {
        return value;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    /**
     * Sets the value; every value is accepted.
     *
     * @param value the new value
     */
    public synchronized void setValue(boolean value) {
        this.value = value;
    }

    /**
     * Sets the value and always calls {@link #updateRelatedObjects()}, also when it is unchanged.
     *
     * @param value the new value
     */
    public void setValueAndUpdate(boolean value) {
        setValue(value);
        updateRelatedObjects();
    }

    /**
     * @param state a value
     * @return the text of that state
     */
    public String getDescription(boolean state) {
        return state ? trueDescription : falseDescription;
    }

    @Override
    public BooleanParameter addto(Configuration config) {
        return (BooleanParameter) super.addto(config);
    }

    @Override
    public String getValueAsText() {
        return Boolean.toString(getValue());
    }

    @Override
    public boolean setValueFromText(String text) {
        String t = text.trim();
        if (t.equalsIgnoreCase("true") || t.equals("1") || t.equals(trueDescription)) {
            setValue(true);
        } else if (t.equalsIgnoreCase("false") || t.equals("0") || t.equals(falseDescription)) {
            setValue(false);
        } else {
            return false;
        }
        return true;
    }
}
