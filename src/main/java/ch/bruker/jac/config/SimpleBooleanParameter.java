/*
 * Adds no behaviour to BooleanParameter, only two constructors. One passes the default and both
 * descriptions straight through; the other unpacks a BooleanParameterRange and records the name
 * and GUI and log settings for a later addto.
 */
package ch.bruker.jac.config;

/**
 * A boolean parameter held by the program.
 */
public class SimpleBooleanParameter extends BooleanParameter {
    private static final long serialVersionUID = 1L;

    public SimpleBooleanParameter(boolean defaultValue, String trueDescription, String falseDescription,
            ParameterStorageClass storageClass, ParameterAccessLevel accessLevel) {
        super(defaultValue, trueDescription, falseDescription, storageClass, accessLevel);
    }

    /**
     * A named parameter, registered under its name by {@link #addto(Configuration)}.
     */
    public SimpleBooleanParameter(String name, JacGuiGroupDefinitions.GuiGroupItemIfc logHeader,
            IsDefaultSelected selected, String displayedName, BooleanParameterRange range,
            ParameterStorageClass storageClass, ParameterAccessLevel accessLevel, ParameterLogType logType) {
        // The range supplies the default and both descriptions; storage class and access level go
        // to the superclass unchanged.
        super(range.defaultValue, range.trueDescription, range.falseDescription, storageClass, accessLevel);
        // Must follow the super call; without it configName stays null and addto has no name to
        // register under.
        setNamed(name, logHeader, selected, displayedName, logType);
    }
}
