package ch.bruker.jac.config;

/**
 * A text value.
 */
public class StringParameter extends Parameter {
    private static final long serialVersionUID = 1L;

    private final String defaultValue;
    private String value;

    public StringParameter(String defaultValue, ParameterStorageClass storageClass, ParameterAccessLevel accessLevel) {
        super(storageClass, "", accessLevel);
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public synchronized String getValue() {
        return value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * @param value the new text
     * @return false for null, which is refused
     */
    public synchronized boolean setValue(String value) {
        if (value == null) {
            return false;
        }
        this.value = value;
        return true;
    }

    /**
     * Sets the text and always calls {@link #updateRelatedObjects()}.
     *
     * @param value the new text
     */
    public void setValueAndUpdate(String value) {
        setValue(value);
        updateRelatedObjects();
    }

    @Override
    public String getValueAsText() {
        return getValue();
    }

    @Override
    public boolean setValueFromText(String text) {
        return setValue(text);
    }
}
