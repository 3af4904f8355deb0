/*
 * Property keys for the SMCB digital signal state: two aggregate keys for the whole input and
 * output words, plus one key per bit 0 to 7 of each group. Each key has a display name and an
 * empty unit to meet PropertyIdIfc. SmcbMessageParser stores an int under the aggregate keys and a
 * boolean under each bit key.
 */
package ch.bruker.bfb.nodetree.node.smcb;

import ch.bruker.bfb.nodetree.node.io.PropertyIdIfc;

import java.io.Serializable;

public enum SmcbDigitalSignalStatePropertyId implements Serializable,
        PropertyIdIfc {
    /**
     * SMCB_DIG_INPUTS and SMCB_DIG_OUTPUTS use the one-argument constructor, so their id stays at
     * the int default 0, the same as bit 0; getId alone cannot tell them apart.
     */
    SMCB_DIG_INPUTS("Digital inputs"), SMCB_DIG_INPUT_0("Digital input 0", 0), SMCB_DIG_INPUT_1(
            "Digital input 1", 1), SMCB_DIG_INPUT_2("Digital input 2", 2), SMCB_DIG_INPUT_3(
            "Digital input 3", 3), SMCB_DIG_INPUT_4("Digital input 4", 4), SMCB_DIG_INPUT_5(
            "Digital input 5", 5), SMCB_DIG_INPUT_6("Digital input 6", 6), SMCB_DIG_INPUT_7(
            "Digital input 7", 7), SMCB_DIG_OUTPUTS("Digital outputs"), SMCB_DIG_OUTPUT_0(
            "Digital output 0", 0), SMCB_DIG_OUTPUT_1("Digital output 1", 1), SMCB_DIG_OUTPUT_2(
            "Digital output 2", 2), SMCB_DIG_OUTPUT_3("Digital output 3", 3), SMCB_DIG_OUTPUT_4(
            "Digital output 4", 4), SMCB_DIG_OUTPUT_5("Digital output 5", 5), SMCB_DIG_OUTPUT_6(
            "Digital output 6", 6), SMCB_DIG_OUTPUT_7("Digital output 7", 7);

    /**
     * Bit position within the first byte of the input or output group; inputs and outputs reuse
     * the same range 0 to 7.
     */
    private int id;

    private String defaultName;
    /**
     * Both constructors set this to an empty string, so getUnit returns "" for every constant.
     */
    private String unit;

    private SmcbDigitalSignalStatePropertyId(String name, int id) {
        this.defaultName = name;
        this.unit = "";
        this.id = id;
    }

    private SmcbDigitalSignalStatePropertyId(String name) {
        this.defaultName = name;
        this.unit = "";
    }

    @Override
    public String getName() {
        return this.defaultName;
    }

    @Override
    public String getUnit() {
        return this.unit;
    }

    /**
     * For bit keys, id n matches the mask 1 << n that the parser tests, e.g. id 5 with mask 0x20.
     */
    public int getId() {
        return id;
    }

}
