/*
 * Names the PWM quantities of the SMCB, each with a display name and a unit: % for values and Hz
 * for frequencies. SmcbPwmOutputState keys its Short readings by these constants.
 */
package ch.bruker.bfb.nodetree.node.smcb;

import ch.bruker.bfb.nodetree.node.io.PropertyIdIfc;

/**
 * The PWM values and frequencies of the SMCB: those of a command, and those of each output in
 * its state message.
 */
public enum SmcbPwmPropertyId implements PropertyIdIfc {
    /**
     * The first two constants carry no output number; the rest come in value and frequency pairs,
     * one pair for each of six outputs.
     */
    SMCB_PWM_VALUE("PWM value", "%"),
    /**
     * In SmcbPwmOutputState each reading is a Short, so a frequency stored there lies between
     * -32768 and 32767.
     */
    SMCB_PWM_FREQUENCY("PWM frequency", "Hz"),
    SMCB_PWM_VALUE_OUTPUT_1("PWM value output 1", "%"),
    SMCB_PWM_FREQUENCY_OUTPUT_1("PWM frequency output 1", "Hz"),
    SMCB_PWM_VALUE_OUTPUT_204("PWM value output 204", "%"),
    SMCB_PWM_FREQUENCY_OUTPUT_204("PWM frequency output 204", "Hz"),
    SMCB_PWM_VALUE_OUTPUT_207("PWM value output 207", "%"),
    SMCB_PWM_FREQUENCY_OUTPUT_207("PWM frequency output 207", "Hz"),
    SMCB_PWM_VALUE_OUTPUT_209("PWM value output 209", "%"),
    SMCB_PWM_FREQUENCY_OUTPUT_209("PWM frequency output 209", "Hz"),
    SMCB_PWM_VALUE_OUTPUT_301("PWM value output 301", "%"),
    SMCB_PWM_FREQUENCY_OUTPUT_301("PWM frequency output 301", "Hz"),
    SMCB_PWM_VALUE_OUTPUT_303("PWM value output 303", "%"),
    SMCB_PWM_FREQUENCY_OUTPUT_303("PWM frequency output 303", "Hz");

    private final String name;
    private final String unit;

    SmcbPwmPropertyId(String name, String unit) {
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
