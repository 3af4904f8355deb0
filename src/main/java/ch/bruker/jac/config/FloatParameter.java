package ch.bruker.jac.config;

/**
 * A float value within [min, max]; NaN stands for "no valid value" and is taken only on the
 * hardware path.
 */
public class FloatParameter extends Parameter {
    private static final long serialVersionUID = 1L;

    /** Default, range and, optionally, the range a GUI shows, of a named float parameter. */
    public static class FloatParameterRange {
        final float defaultValue;
        final float min;
        final float max;
        final float displayedMin;
        final float displayedMax;

        public FloatParameterRange(float defaultValue, float min, float max) {
            this(defaultValue, min, max, min, max);
        }

        public FloatParameterRange(float defaultValue, float min, float max, float displayedMin, float displayedMax) {
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.displayedMin = displayedMin;
            this.displayedMax = displayedMax;
        }
    }

    /** Step, format and unit of a named float parameter. */
    public static class FloatParameterResolution {
        final float step;
        final String format;
        final String unit;

        public FloatParameterResolution(float step, String format, String unit) {
            this.step = step;
            this.format = format;
            this.unit = unit;
        }
    }

    private final float defaultValue;
    private final float min;
    private final float max;
    private final float step;
    private float displayedMin;
    private float displayedMax;
    private float value;

    /**
     * The default is stored as given, also NaN or outside the range.
     */
    public FloatParameter(float defaultValue, float min, float max, float step, ParameterStorageClass storageClass,
            String format, ParameterAccessLevel accessLevel) {
        super(storageClass, format, accessLevel);
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        this.step = step;
        this.displayedMin = min;
        this.displayedMax = max;
        this.value = defaultValue;
    }

    FloatParameter(FloatParameterRange range, FloatParameterResolution resolution, ParameterStorageClass storageClass,
            ParameterAccessLevel accessLevel) {
        this(range.defaultValue, range.min, range.max, resolution.step, storageClass, resolution.format, accessLevel);
        setDisplayedRange(range.displayedMin, range.displayedMax);
        setDisplayedNameAndUnit("", resolution.unit);
    }

    public synchronized float getValue() {
        return value;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    /**
     * @param value the new value
     * @return true if it is a number within [min, max] and was taken
     */
    public synchronized boolean setValue(float value) {
        if (Float.isNaN(value) || value < min || value > max) {
            return false;
        }
        this.value = value;
        return true;
    }

    /**
     * The hardware path: never refuses; NaN is stored, a number outside the range is clamped.
     *
     * @param value the value read
     */
    public synchronized void setValueBestEffort(float value) {
        this.value = Float.isNaN(value) ? value : Math.max(min, Math.min(max, value));
    }

    /**
     * Sets the value as {@link #setValueBestEffort(float)} does and always calls
     * {@link #updateRelatedObjects()}.
     *
     * @param value the new value
     */
    public void setValueAndUpdate(float value) {
        setValueBestEffort(value);
        updateRelatedObjects();
    }

    /**
     * Sets the range a GUI shows; the accepted range stays as constructed.
     */
    public void setDisplayedRange(float displayedMin, float displayedMax) {
        this.displayedMin = displayedMin;
        this.displayedMax = displayedMax;
    }

    @Override
    public FloatParameter addto(Configuration config) {
        return (FloatParameter) super.addto(config);
    }

    @Override
    public String getValueAsText() {
        return Float.toString(getValue());
    }

    @Override
    public boolean setValueFromText(String text) {
        try {
            return setValue(Float.parseFloat(text.trim()));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
