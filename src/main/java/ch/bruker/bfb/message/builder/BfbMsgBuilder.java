package ch.bruker.bfb.message.builder;

import ch.bruker.bfb.message.BfbMessage;
import ch.bruker.bfb.message.BfbMessageData;

/**
 * Builds a message of fixed length byte by byte; values of several bytes are little-endian.
 */
public final class BfbMsgBuilder {

    private final int id;
    private final int[] data;

    private BfbMsgBuilder(int id, int dataLength) {
        this.id = id;
        this.data = new int[dataLength];
    }

    /**
     * @param messageId the message id
     * @param dataLength the number of data bytes
     */
    public static BfbMsgBuilder Builder(int messageId, int dataLength) {
        return new BfbMsgBuilder(messageId, dataLength);
    }

    public BfbMsgBuilder setByte(int index, int value) {
        data[index] = value & 0xFF;
        return this;
    }

    public BfbMsgBuilder setShort(int index, short value) {
        data[index] = value & 0xFF;
        data[index + 1] = (value >> 8) & 0xFF;
        return this;
    }

    public BfbMessage build() {
        return new BfbMessage(new BfbMessageData(id, data));
    }
}
