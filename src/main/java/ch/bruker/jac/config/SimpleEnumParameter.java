/*
 * Adds no behaviour to EnumParameter, only two constructors. One passes the default, entries and
 * format straight through; the other unpacks an EnumParameterRange and records the name and GUI
 * and log settings for addto.
 */
package ch.bruker.jac.config;

import java.util.TreeMap;

/**
 * An enum parameter held by the program.
 */
public class SimpleEnumParameter extends EnumParameter {
    private static final long serialVersionUID = 1L;

    public SimpleEnumParameter(int defaultValue, TreeMap<Integer, String> entries, ParameterStorageClass storageClass,
            String format, ParameterAccessLevel accessLevel) {
        super(defaultValue, entries, storageClass, format, accessLevel);
    }

    /**
     * A named parameter, registered under its name by {@link #addto(Configuration)}.
     */
    public SimpleEnumParameter(String name, JacGuiGroupDefinitions.GuiGroupItemIfc logHeader, IsDefaultSelected selected,
            String displayedName, EnumParameterRange range, ParameterStorageClass storageClass,
            ParameterAccessLevel accessLevel, ParameterLogType logType) {
        // The named form always passes an empty format, so only the unnamed constructor can set
        // one.
        super(range.defaultValue, range.entries, storageClass, "", accessLevel);
        // Without this call configName stays null, so addto would register under no name.
        setNamed(name, logHeader, selected, displayedName, logType);
    }
}
