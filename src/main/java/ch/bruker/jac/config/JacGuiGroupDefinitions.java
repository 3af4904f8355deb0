package ch.bruker.jac.config;

/**
 * The groups of the GUI and log columns. Each group is an enum of its columns, and every column
 * is a {@link GuiGroupItemIfc}.
 */
public interface JacGuiGroupDefinitions {

    /** A column of a GUI or log group. */
    public interface GuiGroupItemIfc {
    }

    /** The JAC's own measurements and outputs. */
    public enum JacUtilities implements GuiGroupItemIfc {
        JAC_CPU_TEMP,
        JAC_SUPERCAP_TEMP,
        JAC_SUPERCAP_VOLTAGE,
        JAC_SUPPLY_VOLTAGE,
        JAC_ALARM_OUTPUT
    }
}
