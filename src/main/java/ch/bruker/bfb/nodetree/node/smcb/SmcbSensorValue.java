/*
 * Holds one immutable int reading; toString prints only the bare number with no unit, so a reading
 * of -5 prints "-5".
 */
package ch.bruker.bfb.nodetree.node.smcb;

import java.io.Serializable;

/**
 * A raw analog reading of the SMCB.
 */
public class SmcbSensorValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int raw;

    public SmcbSensorValue(int raw) {
        this.raw = raw;
    }

    public int getRaw() {
        return raw;
    }

    @Override
    public String toString() {
        return Integer.toString(raw);
    }
}
