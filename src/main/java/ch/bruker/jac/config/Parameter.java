package ch.bruker.jac.config;

import java.awt.Color;
import java.io.Serializable;

/**
 * A value of the program, held by the {@link Configuration} under a name and read and written
 * by the program and by remote clients. The value types extend this class.
 * <p>
 * Writes by the program go through {@code setValue} (accepts only values in range and says so)
 * or {@code setValueBestEffort} (the hardware path: never refuses, takes NaN); a client write
 * is followed by {@link #updateRelatedObjects()}, which pushes the value to the hardware.
 */
public abstract class Parameter implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Whether the value is kept across a restart. */
    public enum ParameterStorageClass {
        VOLATILE,
        NON_VOLATILE
    }

    /** Who may write the value: clients read every parameter, private ones too. */
    public enum ParameterAccessLevel {
        PAR_PUBLIC,
        PAR_PROTECTED,
        PAR_READ_ONLY,
        PAR_PRIVATE
    }

    /** How the value is logged. */
    public enum ParameterLogType {
        NOT_LOGGED,
        EVENT_LOGGED,
        PERIODICALLY_LOGGED
    }

    /** Whether a GUI shows the value without being asked to. */
    public enum IsDefaultSelected {
        YES,
        NO
    }

    private final ParameterStorageClass storageClass;
    private final ParameterAccessLevel accessLevel;
    private final String format;

    private String displayedName = "";
    private String unit = "";
    private JacGuiGroupDefinitions.GuiGroupItemIfc logHeaderInfo = null;
    private ParameterLogType logType = ParameterLogType.PERIODICALLY_LOGGED;
    private Color guiColor = null;
    private boolean defaultSelectedOnGui = false;

    /** The name given to a named constructor, under which {@link #addto(Configuration)} registers. */
    private String configName = null;

    protected Parameter(ParameterStorageClass storageClass, String format, ParameterAccessLevel accessLevel) {
        this.storageClass = storageClass;
        this.format = format;
        this.accessLevel = accessLevel;
    }

    /**
     * Takes the settings of a named constructor.
     */
    protected void setNamed(String name, JacGuiGroupDefinitions.GuiGroupItemIfc logHeader, IsDefaultSelected selected,
            String displayedName, ParameterLogType logType) {
        this.configName = name;
        this.logHeaderInfo = logHeader;
        this.defaultSelectedOnGui = selected == IsDefaultSelected.YES;
        this.displayedName = displayedName;
        this.logType = logType;
    }

    /**
     * Registers a parameter made by a named constructor under its name.
     *
     * @param config the configuration
     * @return this parameter
     */
    public Parameter addto(Configuration config) {
        config.addParameter(configName, this, displayedName, unit);
        return this;
    }

    /**
     * Called by the configuration when the parameter is registered.
     *
     * @param name the name it is registered under
     * @param config the configuration
     */
    protected void registeredAs(String name, Configuration config) {
    }

    /**
     * Pushes the value to the hardware or the objects that depend on it. The result becomes the
     * result of a client's write.
     *
     * @return JAC_DEF_OK here; subclasses tell what their update gave
     */
    public JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
        return JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
    }

    /**
     * @return the value as text, as it is stored and shown to clients
     */
    public abstract String getValueAsText();

    /**
     * Converts the text to the value type and sets it with {@code setValue}.
     *
     * @param text the value as text
     * @return false when the text does not convert or the value is refused
     */
    public abstract boolean setValueFromText(String text);

    public void setDisplayedNameAndUnit(String displayedName, String unit) {
        this.displayedName = displayedName;
        this.unit = unit;
    }

    public String getDisplayedName() {
        return displayedName;
    }

    public String getUnit() {
        return unit;
    }

    public void setLogHeaderInfo(JacGuiGroupDefinitions.GuiGroupItemIfc logHeaderInfo) {
        this.logHeaderInfo = logHeaderInfo;
    }

    public void setLogHeaderInfo(JacGuiGroupDefinitions.GuiGroupItemIfc logHeaderInfo, ParameterLogType logType) {
        this.logHeaderInfo = logHeaderInfo;
        this.logType = logType;
    }

    public void setLogType(ParameterLogType logType) {
        this.logType = logType;
    }

    public void setGuiColor(Color guiColor) {
        this.guiColor = guiColor;
    }

    public void setDefaultSelectedOnGui(boolean defaultSelectedOnGui) {
        this.defaultSelectedOnGui = defaultSelectedOnGui;
    }

    public ParameterStorageClass getStorageClass() {
        return storageClass;
    }

    public ParameterAccessLevel getAccessLevel() {
        return accessLevel;
    }
}
