package ch.bruker.bfb.message;

import java.io.Serializable;

/**
 * The id and data bytes (0..255 each) of a BFB message.
 */
public class BfbMessageData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int id;
    private final int[] data;

    /**
     * @param id the message id
     * @param data the data bytes; copied
     */
    public BfbMessageData(int id, int... data) {
        this.id = id;
        this.data = data.clone();
        for (int i = 0; i < this.data.length; i++) {
            this.data[i] &= 0xFF;
        }
    }

    public int getId() {
        return id;
    }

    /**
     * @return a copy of the data bytes
     */
    public int[] getData() {
        return data.clone();
    }

    /**
     * @return the data as bytes
     */
    public byte[] getDataBytes() {
        byte[] b = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            b[i] = (byte) data[i];
        }
        return b;
    }
}
