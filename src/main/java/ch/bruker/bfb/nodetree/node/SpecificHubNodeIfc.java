package ch.bruker.bfb.nodetree.node;

/**
 * A BFB hub of the JAC (the USB hub0 with the alarm output, the BFB hub1).
 */
public interface SpecificHubNodeIfc {

    /**
     * Switches the alarm output of the hub.
     *
     * @param on the new state
     * @return true when the hub took it
     */
    boolean setAlarmOutput(boolean on);
}
