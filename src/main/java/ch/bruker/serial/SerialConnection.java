package ch.bruker.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;

/**
 * A serial line over jssc. The constructor only stores the settings; the port opens in
 * {@link #resetConnection(int)}, which attaches the registered listeners on every open.
 */
public class SerialConnection implements SerialConnectionIfc {

    private final String portName;

    private final SerialBaudRate baudRate;

    private final List<SerialPortEventListener> listeners = new CopyOnWriteArrayList<SerialPortEventListener>();

    private volatile SerialPort port = null;

    private final InputStream inputStream = new InputStream() {
        @Override
        public int available() throws IOException {
            try {
                return openPort().getInputBufferBytesCount();
            } catch (SerialPortException e) {
                throw new IOException(e);
            }
        }

        @Override
        public int read() throws IOException {
            try {
                byte[] b = openPort().readBytes(1);
                return b == null ? -1 : b[0] & 0xFF;
            } catch (SerialPortException e) {
                throw new IOException(e);
            }
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            try {
                byte[] data = openPort().readBytes(len);
                if (data == null) {
                    return -1;
                }
                System.arraycopy(data, 0, b, off, data.length);
                return data.length;
            } catch (SerialPortException e) {
                throw new IOException(e);
            }
        }
    };

    private final OutputStream outputStream = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            try {
                if (!openPort().writeByte((byte) b)) {
                    throw new IOException("Write to " + portName + " failed");
                }
            } catch (SerialPortException e) {
                throw new IOException(e);
            }
        }
    };

    /**
     * @param portName the device name of the port
     * @param baudRate its baud rate
     */
    public SerialConnection(String portName, SerialBaudRate baudRate) {
        this.portName = portName;
        this.baudRate = baudRate;
    }

    private SerialPort openPort() throws IOException {
        SerialPort p = port;
        if (p == null || !p.isOpened()) {
            throw new IOException("Port " + portName + " is closed");
        }
        return p;
    }

    /**
     * Closes the port if it is open, waits, and opens it again with 8 data bits, 1 stop bit, no
     * parity, attaching the registered listeners.
     *
     * @param waitMs the time between close and open in milliseconds
     * @throws InterruptedException when interrupted while waiting
     * @throws IOException when the port cannot be opened
     */
    public synchronized void resetConnection(int waitMs) throws InterruptedException, IOException {
        close();
        if (waitMs > 0) {
            Thread.sleep(waitMs);
        }
        SerialPort p;
        try {
            p = new SerialPort(portName);
        } catch (Error e) {
            throw new IOException("Serial library not available: " + e, e);
        }
        try {
            p.openPort();
            p.setParams(baudRate.getBaudValue(), SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            p.purgePort(SerialPort.PURGE_RXCLEAR | SerialPort.PURGE_TXCLEAR);
            p.addEventListener(new SerialPortEventListener() {
                @Override
                public void serialEvent(SerialPortEvent event) {
                    for (SerialPortEventListener l : listeners) {
                        l.serialEvent(event);
                    }
                }
            }, SerialPort.MASK_RXCHAR | SerialPort.MASK_ERR | SerialPort.MASK_BREAK);
        } catch (SerialPortException e) {
            try {
                p.closePort();
            } catch (Exception ignore) {
            }
            throw new IOException("Cannot open " + portName + ": " + e.getMessage(), e);
        }
        port = p;
    }

    @Override
    public void registerSerialPortEventListener(SerialPortEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public InputStream getInputStream() {
        return port == null ? null : inputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return port == null ? null : outputStream;
    }

    /**
     * @return the device name of the port
     */
    public String getPortName() {
        return portName;
    }

    /**
     * Closes the port; does nothing when it is closed.
     */
    public synchronized void close() {
        SerialPort p = port;
        port = null;
        if (p != null) {
            try {
                p.removeEventListener();
            } catch (Exception ignore) {
            }
            try {
                p.closePort();
            } catch (Exception ignore) {
            }
        }
    }
}
