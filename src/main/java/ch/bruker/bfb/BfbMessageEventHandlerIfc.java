package ch.bruker.bfb;

import ch.bruker.bfb.message.BfbMessageData;
import ch.bruker.bfb.nodetree.node.GenericNodeIfc;

/**
 * Receives the messages of a node for the ids it is registered for.
 */
public interface BfbMessageEventHandlerIfc {

    /**
     * @param node the node the message came from
     * @param message its id and data
     */
    void bfbMessageReceived(GenericNodeIfc node, BfbMessageData message);
}
