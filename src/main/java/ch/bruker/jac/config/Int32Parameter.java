package ch.bruker.jac.config;

/**
 * A 32-bit integer value within [min, max].
 */
public class Int32Parameter extends Parameter {
    private static final long serialVersionUID = 1L;

    private final int defaultValue;
    private final int min;
    private final int max;
    private final int step;
    private int value;

    /**
     * The default is stored as given, also outside the range.
     */
    public Int32Parameter(int defaultValue, int min, int max, int step, ParameterStorageClass storageClass,
            String format, ParameterAccessLevel accessLevel) {
        super(storageClass, format, accessLevel);
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        this.step = step;
        this.value = defaultValue;
    }

    public synchronized int getValue() {
        return value;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    /**
     * @param value the new value
     * @return true if it lies within [min, max] and was taken
     */
    public synchronized boolean setValue(int value) {
        if (value < min || value > max) {
            return false;
        }
        this.value = value;
        return true;
    }

    /**
     * The hardware path: never refuses; a value outside the range is clamped to it.
     *
     * @param value the value read
     */
    public synchronized void setValueBestEffort(int value) {
        this.value = Math.max(min, Math.min(max, value));
    }

    /**
     * Sets the value as {@link #setValueBestEffort(int)} does and always calls
     * {@link #updateRelatedObjects()}.
     *
     * @param value the new value
     */
    public void setValueAndUpdate(int value) {
        setValueBestEffort(value);
        updateRelatedObjects();
    }

    @Override
    public String getValueAsText() {
        return Integer.toString(getValue());
    }

    @Override
    public boolean setValueFromText(String text) {
        try {
            return setValue(Integer.parseInt(text.trim()));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
