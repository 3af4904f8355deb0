package ch.bruker.jac.config;

import java.util.TreeMap;

/**
 * A choice among entries; the value is the raw key of an entry.
 */
public class EnumParameter extends Parameter {
    private static final long serialVersionUID = 1L;

    /** Default key and entries of a named enum parameter. */
    public static class EnumParameterRange {
        final int defaultValue;
        final TreeMap<Integer, String> entries;

        public EnumParameterRange(int defaultValue, TreeMap<Integer, String> entries) {
            this.defaultValue = defaultValue;
            this.entries = entries;
        }
    }

    private final int defaultValue;
    private TreeMap<Integer, String> entries;
    private int value;

    /**
     * The default is stored as given, also when it is not one of the entries.
     */
    public EnumParameter(int defaultValue, TreeMap<Integer, String> entries, ParameterStorageClass storageClass,
            String format, ParameterAccessLevel accessLevel) {
        super(storageClass, format, accessLevel);
        this.defaultValue = defaultValue;
        this.entries = new TreeMap<Integer, String>(entries);
        this.value = defaultValue;
    }

    public synchronized int getValue() {
        return value;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    /**
     * @return a copy of the entries, key to label
     */
    public synchronized TreeMap<Integer, String> getEntries() {
        return new TreeMap<Integer, String>(entries);
    }

    protected synchronized void replaceEntries(TreeMap<Integer, String> entries) {
        this.entries = new TreeMap<Integer, String>(entries);
    }

    /**
     * Sets the value without looking at the entries.
     */
    protected synchronized void setRawValue(int value) {
        this.value = value;
    }

    /**
     * @param value a key
     * @return true if it is one of the entries and was taken
     */
    public synchronized boolean setValue(int value) {
        if (!entries.containsKey(value)) {
            return false;
        }
        this.value = value;
        return true;
    }

    /**
     * The hardware path: never fails; a key that is not one of the entries leaves the value as
     * it is.
     *
     * @param value the key read
     */
    public synchronized void setValueBestEffort(int value) {
        if (entries.containsKey(value)) {
            this.value = value;
        }
    }

    /**
     * Sets the value as {@link #setValueBestEffort(int)} does and always calls
     * {@link #updateRelatedObjects()}.
     *
     * @param value the new key
     */
    public void setValueAndUpdate(int value) {
        setValueBestEffort(value);
        updateRelatedObjects();
    }

    @Override
    public EnumParameter addto(Configuration config) {
        return (EnumParameter) super.addto(config);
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
