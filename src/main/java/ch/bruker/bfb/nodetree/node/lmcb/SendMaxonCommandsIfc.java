package ch.bruker.bfb.nodetree.node.lmcb;

import ch.bruker.bfb.message.BfbMessageData;

/**
 * Sends commands to the Maxon motor controller behind the LMCB's RS232 tunnel.
 */
public interface SendMaxonCommandsIfc {

    boolean sendMaxonOpCode();

    boolean sendMaxonControllerCommand(int value);

    boolean sendAck();

    boolean sendMaxonFrame(BfbMessageData message);
}
