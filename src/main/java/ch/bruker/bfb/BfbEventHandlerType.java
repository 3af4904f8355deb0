package ch.bruker.bfb;

/**
 * The message id a node event handler is registered for.
 */
public class BfbEventHandlerType {

    private final int messageId;

    public BfbEventHandlerType(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BfbEventHandlerType && ((BfbEventHandlerType) o).messageId == messageId;
    }

    @Override
    public int hashCode() {
        return messageId;
    }
}
