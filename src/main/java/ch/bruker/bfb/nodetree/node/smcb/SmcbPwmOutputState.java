package ch.bruker.bfb.nodetree.node.smcb;

import java.util.HashMap;

/**
 * The PWM values and frequencies of an SMCB PWM state message.
 */
public class SmcbPwmOutputState extends HashMap<SmcbPwmPropertyId, Short> {
    private static final long serialVersionUID = 1L;
}
