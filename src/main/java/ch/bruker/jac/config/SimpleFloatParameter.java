package ch.bruker.jac.config;

/**
 * A float parameter held by the program.
 */
public class SimpleFloatParameter extends FloatParameter {
    private static final long serialVersionUID = 1L;

    public SimpleFloatParameter(float defaultValue, float min, float max, float step, ParameterStorageClass storageClass,
            String format, ParameterAccessLevel accessLevel) {
        super(defaultValue, min, max, step, storageClass, format, accessLevel);
    }

    /**
     * A named parameter, registered under its name with the resolution's unit by
     * {@link #addto(Configuration)}.
     */
    public SimpleFloatParameter(String name, JacGuiGroupDefinitions.GuiGroupItemIfc logHeader, IsDefaultSelected selected,
            String displayedName, FloatParameterRange range, FloatParameterResolution resolution,
            ParameterStorageClass storageClass, ParameterAccessLevel accessLevel, ParameterLogType logType) {
        super(range, resolution, storageClass, accessLevel);
        setNamed(name, logHeader, selected, displayedName, logType);
    }
}
