package ch.bruker.bfb.nodetree.node;

import ch.bruker.bfb.BfbCommandBehaviour;
import ch.bruker.bfb.message.BfbErrorException;
import ch.bruker.bfb.message.BfbMessage;
import ch.bruker.bfb.message.BfbMessageData;

/**
 * A BFB hub of the JAC: the USB hub0 (device type JAC0 "jacusb", the root of the tree, which is
 * also the JAC0 node with the alarm output) or the BFB hub1 (JAC1 "jachub", on hub0's port 0,
 * which sends the measurement telegrams).
 */
public class SpecificJacHubNode extends AbstractSpecificNode implements SpecificHubNodeIfc, SpecificJac0NodeIfc {
    private static final long serialVersionUID = 1L;

    public static final int MID_HUB_PORTS = 16;
    public static final int MID_ALARM_OUTPUT = 18;
    public static final int MID_MEASUREMENT_TELEGRAM = 19;
    /** A hub reports a failed port n with error code PORT_ERROR + n. */
    public static final int PORT_ERROR = 0x20;

    public SpecificJacHubNode(GenericNode genericNode) {
        super(genericNode);
    }

    @Override
    public boolean setAlarmOutput(boolean on) {
        return genericNode.send(new BfbMessage(new BfbMessageData(MID_ALARM_OUTPUT, on ? 1 : 0)),
                new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true)) != null;
    }

    /**
     * @return a bit for each port with a child connected, or -1 when the hub does not answer
     */
    public int readConnectedPorts() {
        BfbMessageData a = genericNode.send(new BfbMessage(new BfbMessageData(MID_HUB_PORTS)),
                new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ANSWER_ID, MID_HUB_PORTS, false), true);
        return a == null || a.getData().length < 1 ? -1 : a.getData()[0];
    }

    /**
     * Starts the hub's measurement telegrams.
     */
    @Override
    public boolean startAutomaticMessages(boolean force) {
        automaticMeasurementRunning = genericNode.setAutomaticMessages(true);
        return automaticMeasurementRunning;
    }

    @Override
    public boolean stopAutomaticMessages(boolean force) {
        automaticMeasurementRunning = false;
        return genericNode.setAutomaticMessages(false);
    }

    @Override
    public BfbErrorException getSpecificErrorException(BfbErrorException msgError) {
        return msgError;
    }

    /**
     * A failed port is reset; every other error is logged.
     */
    @Override
    public BfbErrorAction getBfbErrorAction(BfbErrorException msgError) {
        int port = msgError.getRawErrorCode() - PORT_ERROR;
        if (port >= 0 && port < 4) {
            return BfbErrorAction.values()[BfbErrorAction.RESET_PORT_0.ordinal() + port];
        }
        return BfbErrorAction.LOG;
    }
}
