package ch.bruker.bfb.nodetree;

import ch.bruker.jac.logic.ApplicationSupervision;
import ch.bruker.jac.main.JacMode;
import ch.bruker.serial.SerialBaudRate;
import ch.bruker.serial.SerialConnection;
import ch.bruker.util.BConversion;
import ch.bruker.util.BUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The serial line of a BFB tree. A frame is
 * <pre>
 *   LEN ADDR ID DATA... CHK
 * </pre>
 * LEN counts ID and DATA (1..253), so a frame is at most 256 bytes with 3 bytes of overhead.
 * ADDR is the node's place in the tree: bits 7-6 the depth (0 for the root node), bits 1-0,
 * 3-2 and 5-4 the hub port on layers 1, 2 and 3. CHK makes the sum of all bytes from LEN to CHK
 * 0 modulo 256. A frame with a wrong checksum, or one not complete within
 * {@link #FRAME_TIMEOUT_MS}, is dropped and the rest of the input is flushed.
 */
public class BfbConnection {

    public static final int FRAME_TIMEOUT_MS = 200;

    /** Receives the frames of the line. */
    public interface FrameHandler {
        void frameReceived(int address, int id, int[] data);
    }

    private final String portName;
    private final FrameHandler handler;
    private volatile SerialConnection connection;
    private volatile boolean open = false;
    private Thread receiver;

    public BfbConnection(String portName, FrameHandler handler) {
        this.portName = portName;
        this.handler = handler;
    }

    /**
     * @param path the hub port on each layer below the root
     * @return the address byte
     */
    public static int address(int[] path) {
        int a = path.length << 6;
        for (int i = 0; i < path.length; i++) {
            a |= (path[i] & 3) << (2 * i);
        }
        return a;
    }

    /**
     * @param address an address byte
     * @return the hub port on each layer below the root
     */
    public static int[] path(int address) {
        int[] p = new int[address >> 6];
        for (int i = 0; i < p.length; i++) {
            p[i] = (address >> (2 * i)) & 3;
        }
        return p;
    }

    /**
     * @return the frame's bytes, from LEN to CHK
     */
    public static int[] frame(int address, int id, int[] data) {
        int[] f = new int[data.length + 4];
        f[0] = data.length + 1;
        f[1] = address;
        f[2] = id;
        System.arraycopy(data, 0, f, 3, data.length);
        int sum = 0;
        for (int i = 0; i < f.length - 1; i++) {
            sum += f[i];
        }
        f[f.length - 1] = (-sum) & 0xFF;
        return f;
    }

    /**
     * (Re)opens the line at the rate and starts the receiver.
     *
     * @throws IOException when the port cannot be opened
     */
    public synchronized void open(SerialBaudRate baudRate) throws IOException, InterruptedException {
        close();
        SerialConnection c = new SerialConnection(portName, baudRate);
        c.resetConnection(0);
        connection = c;
        open = true;
        receiver = new Thread(this::receive, "BfbReceiver " + portName);
        receiver.setDaemon(true);
        receiver.start();
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Closes the line and stops the receiver.
     */
    public synchronized void close() {
        open = false;
        if (receiver != null) {
            receiver.interrupt();
            try {
                receiver.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            receiver = null;
        }
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    /**
     * Sends a frame.
     *
     * @throws IOException when the line fails
     */
    public synchronized void send(int address, int id, int[] data) throws IOException {
        SerialConnection c = connection;
        OutputStream out = c == null ? null : c.getOutputStream();
        if (out == null || data.length > 252) {
            throw new IOException("cannot send on " + portName);
        }
        if (JacMode.LOG_BFB_TRAFFIC) {
            BUtil.println("BFB sent to " + address + " id " + id + " (0x): " + BConversion.intArrayToHexString(data));
        }
        for (int b : frame(address, id, data)) {
            out.write(b);
        }
        out.flush();
    }

    private int readByte(InputStream in, long deadline) throws IOException, InterruptedException {
        while (in.available() == 0) {
            if (System.currentTimeMillis() > deadline) {
                throw new IOException("frame timeout");
            }
            Thread.sleep(1);
        }
        return in.read();
    }

    private void receive() {
        ApplicationSupervision.registerThread(Thread.currentThread());
        try {
            while (open) {
                SerialConnection c = connection;
                InputStream in = c == null ? null : c.getInputStream();
                try {
                    if (in == null || in.available() == 0) {
                        Thread.sleep(2);
                        continue;
                    }
                    long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
                    int[] f = new int[readByte(in, deadline) + 3];
                    f[0] = f.length - 3;
                    for (int i = 1; i < f.length; i++) {
                        f[i] = readByte(in, deadline);
                    }
                    int sum = 0;
                    for (int b : f) {
                        sum += b;
                    }
                    if (f[0] == 0 || (sum & 0xFF) != 0) {
                        throw new IOException("BFB checksum error: " + BConversion.intArrayToHexString(f));
                    }
                    int[] data = new int[f.length - 4];
                    System.arraycopy(f, 3, data, 0, data.length);
                    if (JacMode.LOG_BFB_TRAFFIC) {
                        BUtil.println("BFB received from " + f[1] + " id " + f[2] + " (0x): " + BConversion.intArrayToHexString(data));
                    }
                    try {
                        handler.frameReceived(f[1], f[2], data);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    BUtil.println("BfbConnection " + portName + ": " + e.getMessage() + ", input flushed");
                    Thread.sleep(FRAME_TIMEOUT_MS);
                    while (in != null && in.available() > 0) {
                        in.read(new byte[in.available()]);
                    }
                }
            }
        } catch (InterruptedException | IOException e) {
            // closed
        } finally {
            ApplicationSupervision.unregisterThread(Thread.currentThread());
        }
    }
}
