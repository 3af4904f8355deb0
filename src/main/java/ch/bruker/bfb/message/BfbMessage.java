package ch.bruker.bfb.message;

/**
 * A message to send to a node.
 */
public class BfbMessage {

    private final BfbMessageData data;

    public BfbMessage(BfbMessageData data) {
        this.data = data;
    }

    public BfbMessageData getData() {
        return data;
    }
}
