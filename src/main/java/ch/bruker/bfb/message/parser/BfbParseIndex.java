package ch.bruker.bfb.message.parser;

/**
 * The read position in a message being parsed.
 */
public class BfbParseIndex {

    private int index;

    public BfbParseIndex(int start) {
        this.index = start;
    }

    /**
     * @param length bytes to take
     * @return the position before taking them
     */
    int take(int length) {
        int i = index;
        index += length;
        return i;
    }
}
