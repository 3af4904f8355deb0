package ch.bruker.bfb.nodetree.node.smcb;

import java.util.HashMap;

/**
 * The analog readings of an SMCB analog message.
 */
public class SmcbAnalogInputState extends HashMap<SmcbAnalogInputStatePropertyId, SmcbSensorValue> {
    private static final long serialVersionUID = 1L;
}
