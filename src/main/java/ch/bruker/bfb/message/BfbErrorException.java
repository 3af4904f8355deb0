package ch.bruker.bfb.message;

/**
 * An error message (id 5) of a node, carrying the node's raw error code.
 */
public class BfbErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    /** The id of a node's error messages. */
    public static final int MID_ERROR_CODE = 5;

    private final int rawErrorCode;

    /**
     * @param rawErrorCode the code the node sent
     * @param position where the node sits, for the message
     */
    public BfbErrorException(int rawErrorCode, String position) {
        super("BFB error " + rawErrorCode + " from " + position);
        this.rawErrorCode = rawErrorCode;
    }

    protected BfbErrorException(BfbErrorException e) {
        super(e.getMessage());
        this.rawErrorCode = e.rawErrorCode;
    }

    public int getRawErrorCode() {
        return rawErrorCode;
    }
}
