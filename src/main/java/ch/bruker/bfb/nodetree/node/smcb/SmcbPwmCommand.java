/*
 * Holds the requested duty value and frequency for one SMCB PWM output, tracks whether they have
 * changed, and builds the BFB message that sends them. Callers put new values, check hasChanged,
 * then call getPwmCommandBfbMessage, which clears the change flag as it builds the message.
 */
package ch.bruker.bfb.nodetree.node.smcb;

import ch.bruker.bfb.message.BfbMessage;
import ch.bruker.bfb.message.builder.BfbMsgBuilder;
import ch.bruker.bfb.nodetree.node.io.PropertyIdIfc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SmcbPwmCommand implements Serializable {

    private static final long serialVersionUID = 5486958548222385831L;

    public enum PwmOutputId {
        /**
         * The int is the output selector written to offset 0 of the command message.
         */
        PWM_OUTPUT_1(0x00), PWM_OUTPUT_204(0x01), PWM_OUTPUT_207(0x02), PWM_OUTPUT_209(
                0x03), PWM_OUTPUT_301(0x04), PWM_OUTPUT_303(0x05);

        private int value;

        private PwmOutputId(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Map<PropertyIdIfc, Object> properties;
    private boolean hasChange;
    private PwmOutputId output;

    public SmcbPwmCommand(PwmOutputId id) {

        this.properties = new HashMap<PropertyIdIfc, Object>();

        hasChange = false;
        this.output = id;

        // The defaults are frequency 30 and value 0, so a message built before any put still
        // carries both fields.
        this.properties.put(SmcbPwmPropertyId.SMCB_PWM_FREQUENCY, 30);
        this.properties.put(SmcbPwmPropertyId.SMCB_PWM_VALUE, 0);
    }

    public void put(PropertyIdIfc property, int data) {
        Integer oldval = (Integer) properties.get(property);
        // oldval is unboxed for this comparison, so putting a key with no stored value throws
        // NullPointerException; only the two keys set in the constructor avoid that. An equal
        // value leaves hasChange untouched.
        if (oldval != data) {
            properties.put(property, data);
            hasChange = true;
        }
    }

    public int getProperty(PropertyIdIfc property) {
        return (Integer) this.properties.get(property);
    }

    /**
     * Writes the selector at offset 0, the value times 10 as a short at offset 1, and the
     * frequency as a short at offset 3. E.g. value 25 and frequency 30 give shorts 250 and 30. A
     * value above 3276 wraps in the short cast: 3277 gives 32770, which becomes -32766.
     */
    public BfbMessage getPwmCommandBfbMessage() {
        hasChange = false;
        return BfbMsgBuilder
                .Builder(148, 5)
                .setByte(0, output.getValue())
                .setShort(1, (short) ((Integer) properties.get(SmcbPwmPropertyId.SMCB_PWM_VALUE) * 10))
                .setShort(3, ((Integer) properties.get(SmcbPwmPropertyId.SMCB_PWM_FREQUENCY)).shortValue()).build();

    }

    public boolean hasChanged() {
        return hasChange;
    }

    public void clearChanged() {
        hasChange = false;
    }

}
