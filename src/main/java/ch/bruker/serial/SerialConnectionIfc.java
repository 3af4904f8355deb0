package ch.bruker.serial;

import java.io.InputStream;
import java.io.OutputStream;

import jssc.SerialPortEventListener;

/**
 * A serial line as the message receivers and transmitters use it.
 */
public interface SerialConnectionIfc {

    /**
     * @return a non-blocking stream of the received bytes, or null while the line is closed
     */
    InputStream getInputStream();

    /**
     * @return the stream to send on, or null while the line is closed
     */
    OutputStream getOutputStream();

    /**
     * Keeps the listener; it is attached to the port on every open.
     *
     * @param listener the listener for the port's events
     */
    void registerSerialPortEventListener(SerialPortEventListener listener);
}
