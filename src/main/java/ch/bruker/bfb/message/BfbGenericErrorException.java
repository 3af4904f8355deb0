/*
 * Turns a node's BfbErrorException into one whose errorCode names the generic code, keeping the
 * message and raw code; a raw code not in the table gives UNKNOWN.
 */
package ch.bruker.bfb.message;

/**
 * A node error with the error codes every node uses.
 */
public class BfbGenericErrorException extends BfbErrorException {
    private static final long serialVersionUID = 1L;

    /** The generic error codes of a node. */
    public enum BfbGenericErrorCode {
        NO_ERROR(0),
        ILLEGAL_PARAM_CMD(1),
        VALUE_OUT_OF_RANGE(2),
        ADC_INIT_ERROR(3),
        BIS_MISSING(4),
        DEVICE_BUSY(5),
        UNKNOWN(-1);

        private final int value;

        BfbGenericErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants, so raw 4 gives BIS_MISSING and raw 9 gives UNKNOWN;
         * raw -1 also gives UNKNOWN, through its own value.
         */
        static BfbGenericErrorCode of(int raw) {
            for (BfbGenericErrorCode c : values()) {
                if (c.value == raw) {
                    return c;
                }
            }
            return UNKNOWN;
        }
    }

    public final BfbGenericErrorCode errorCode;

    public BfbGenericErrorException(BfbErrorException e) {
        super(e);
        errorCode = BfbGenericErrorCode.of(e.getRawErrorCode());
    }
}
