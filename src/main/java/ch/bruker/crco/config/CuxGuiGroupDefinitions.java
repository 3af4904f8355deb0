/*
 * Defines the cooling unit's GUI and log column groups as enums implementing GuiGroupItemIfc, one
 * enum per group. Each constant is one column, and values() yields the columns in declaration
 * order.
 */
package ch.bruker.crco.config;

import ch.bruker.jac.config.JacGuiGroupDefinitions.GuiGroupItemIfc;

/**
 * The GUI and log column groups of the cooling unit; each group is an enum of its columns.
 */
public interface CuxGuiGroupDefinitions {

    /**
     * Seventeen columns: V1 to V15, then V17 and V5_ACTION, in that order.
     */
    public enum Valves implements GuiGroupItemIfc {
        V1,
        V2,
        V3,
        V4,
        V5,
        V6,
        V7,
        V8,
        V9,
        V10,
        V11,
        V12,
        V13,
        V14,
        V15,
        V17,
        /**
         * V5_ACTION comes after V17, so its ordinal is 16 rather than following V5, whose ordinal
         * is 4.
         */
        V5_ACTION
    }

    /**
     * Seventeen switch columns, SW1 to SW17.
     */
    public enum DigitalOutputs implements GuiGroupItemIfc {
        SW1,
        SW2,
        SW3,
        SW4,
        SW5,
        SW6,
        SW7,
        SW8,
        SW9,
        SW10,
        SW11,
        SW12,
        SW13,
        SW14,
        SW15,
        SW16,
        SW17
    }

    /**
     * The four TeCo groups share the same seven constant names, but each is its own enum type, so
     * TeCoPreamp.ENABLED and TeCoInsert.ENABLED are distinct values and never equal.
     */
    public enum TeCoPreamp implements GuiGroupItemIfc {
        ENABLED,
        SETPOINT,
        PVAL,
        IVAL,
        ADC,
        HEATERV,
        HEATERP
    }

    public enum TeCoInsert implements GuiGroupItemIfc {
        ENABLED,
        SETPOINT,
        PVAL,
        IVAL,
        ADC,
        HEATERV,
        HEATERP
    }

    public enum TeCoBottom implements GuiGroupItemIfc {
        ENABLED,
        SETPOINT,
        PVAL,
        IVAL,
        ADC,
        HEATERV,
        HEATERP
    }

    public enum TeCoBsnl implements GuiGroupItemIfc {
        ENABLED,
        SETPOINT,
        PVAL,
        IVAL,
        ADC,
        HEATERV,
        HEATERP
    }

    /**
     * Nineteen sensor columns, all prefixed CUX_, in the order values() returns them.
     */
    public enum Sensors implements GuiGroupItemIfc {
        CUX_INSERT_TEMPERATURE,
        CUX_STAGE1_TEMPERATURE,
        CUX_STAGE2_TEMPERATURE,
        CUX_CRP_VACUUM,
        CUX_PREAMP_TEMPERATURE,
        CUX_CCIN_TEMPERATURE,
        CUX_CCOUT_TEMPERATURE,
        CUX_WCIN_TEMPERATURE,
        CUX_WCOUT_TEMPERATURE,
        CUX_SAMPLE_TEMPERATURE,
        CUX_BOTTOM_TEMPERATURE,
        CUX_HESUP_PRESSURE,
        CUX_HERET_PRESSURE,
        CUX_CU_VACUUM,
        CUX_N2_LEVEL,
        CUX_N2_PRESSURE,
        CUX_BSNL_TEMPERATURE,
        CUX_LCOUT_TEMPERATURE,
        CUX_N2_CURRENT
    }

    public enum Differences implements GuiGroupItemIfc {
        CUX_WCOUT_M_PREAMP_TEMP,
        CUX_CCOUT_M_CCIN_TEMP,
        CUX_HESUP_M_HERET_PRESS,
        CUX_LCOUT_M_BSNL_TEMP
    }

    /**
     * Sixteen input columns, IN1 to IN16, one fewer than DigitalOutputs has.
     */
    public enum DigIn implements GuiGroupItemIfc {
        IN1,
        IN2,
        IN3,
        IN4,
        IN5,
        IN6,
        IN7,
        IN8,
        IN9,
        IN10,
        IN11,
        IN12,
        IN13,
        IN14,
        IN15,
        IN16
    }

    public enum CuxFsm implements GuiGroupItemIfc {
        CUX_STATE,
        CUX_BSNL_SYSTEM,
        CUX_DUMMY_CRP,
        CUX_JAC_STATE
    }

    public enum BsnlFSM implements GuiGroupItemIfc {
        CUX_BSNL_ENABLED,
        CUX_BSNL_STATUS,
        CUX_BSNL_LEAKY,
        CUX_N2_LEVEL_OK,
        CUX_BSNL_SUP_ENA,
        CUX_AVERAGE_ZBO
    }

    /**
     * Four columns for firmware version and date, probe type and platform version.
     */
    public enum MiscCux implements GuiGroupItemIfc {
        CUX_FIRMWARE_VERSION,
        CUX_FIRMWARE_DATE,
        CUX_PROBE_TYPE,
        CUX_PLATFORM_VERSION
    }

    /**
     * Three columns, one for each supervision timeout, in the order given.
     */
    public enum CuxSupervision implements GuiGroupItemIfc {
        CUX_CRCO_CONNECTION_MISSING_TIMEOUT,
        CUX_N2_LEVEL_SENSOR_MISSING_TIMEOUT,
        CUX_N2_LEVEL_LIMIT_MIN_TIMEOUT
    }

    /**
     * Eight limit columns: a LOW and a HIGH limit for the probe temperature and for the probe
     * heater temperature, once with the PICS_ prefix and once with VTU_.
     */
    public enum PicsValues implements GuiGroupItemIfc {
        PICS_PROBE_TEMPERATURE_LIMIT_LOW,
        PICS_PROBE_TEMPERATURE_LIMIT_HIGH,
        PICS_PROBE_HEATER_TEMPERATURE_LIMIT_LOW,
        PICS_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH,
        VTU_PROBE_TEMPERATURE_LIMIT_LOW,
        VTU_PROBE_TEMPERATURE_LIMIT_HIGH,
        VTU_PROBE_HEATER_TEMPERATURE_LIMIT_LOW,
        VTU_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH
    }
}
