/*
 * Names the ten analog inputs of the SMCB, each with a display name and a unit string that getName
 * and getUnit return. SmcbAnalogInputState uses these constants as keys for its SmcbSensorValue
 * readings.
 */
package ch.bruker.bfb.nodetree.node.smcb;

import ch.bruker.bfb.nodetree.node.io.PropertyIdIfc;

/**
 * The analog inputs of the SMCB, in the order of its analog message.
 */
public enum SmcbAnalogInputStatePropertyId implements PropertyIdIfc {
    /**
     * values() and ordinal() follow this declaration order, so moving or inserting a constant
     * changes the position each input takes.
     */
    SMCB_PT1000_1_TEMPERATURE("PT1000 1 temperature", "mK"),
    SMCB_PT1000_2_TEMPERATURE("PT1000 2 temperature", "mK"),
    SMCB_BOARD_TEMPERATURE("Board temperature", "mK"),
    SMCB_SYSTEM_PRESSURE("System pressure", "mbar"),
    SMCB_24V_SUPPLY_CURRENT("24V supply current", "mA"),
    SMCB_24V_SUPPLY_VOLTAGE("24V supply voltage", "mV"),
    SMCB_5V_SUPPLY_VOLTAGE("5V supply voltage", "mV"),
    SMCB_3V3_SUPPLY_VOLTAGE("3.3V supply voltage", "mV"),
    SMCB_24V_DRIVER_VOLTAGE("24V driver voltage", "mV"),
    SMCB_CPU_TEMPERATURE("CPU temperature", "mK");

    private final String name;
    private final String unit;

    SmcbAnalogInputStatePropertyId(String name, String unit) {
        this.name = name;
        this.unit = unit;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUnit() {
        return unit;
    }
}
