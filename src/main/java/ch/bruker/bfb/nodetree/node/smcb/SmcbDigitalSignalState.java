package ch.bruker.bfb.nodetree.node.smcb;

import java.util.HashMap;

/**
 * The digital signals of an SMCB digital message: the groups as Integer, the signals as Boolean.
 */
public class SmcbDigitalSignalState extends HashMap<SmcbDigitalSignalStatePropertyId, Object> {
    private static final long serialVersionUID = 1L;
}
