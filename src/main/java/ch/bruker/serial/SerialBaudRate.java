package ch.bruker.serial;

/**
 * The baud rates of the serial lines, declared from the slowest to the fastest: BfbUtil relies
 * on this order.
 */
public enum SerialBaudRate {
    BAUDRATE_2400(2400),
    BAUDRATE_4800(4800),
    BAUDRATE_9600(9600),
    BAUDRATE_19200(19200),
    BAUDRATE_38400(38400),
    BAUDRATE_57600(57600),
    BAUDRATE_115200(115200),
    BAUDRATE_230400(230400),
    BAUDRATE_460800(460800),
    BAUDRATE_921600(921600);

    private final int baudValue;

    SerialBaudRate(int baudValue) {
        this.baudValue = baudValue;
    }

    /**
     * @return the rate in bits per second
     */
    public int getBaudValue() {
        return baudValue;
    }
}
