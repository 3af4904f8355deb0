/*
 * Checks the SBSB device, its message receiver and the frame format byte by byte, the test
 * building frames itself with frame and playing the other party on a pty end or through an
 * in-memory line. The first test drives a request, a reply and then a silent line through
 * SbsbDevice; the second covers a port that cannot be opened; the last two feed the receiver
 * broken, cut and late frames.
 */
package ch.bruker.sbsb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;

import ch.bruker.serial.ComPortHandler;
import ch.bruker.serial.PtyPair;
import ch.bruker.serial.SerialBaudRate;
import ch.bruker.serial.SerialConnection;
import ch.bruker.serial.SerialConnectionIfc;

/**
 * SBSB framing over a socat pty pair: the device on one end, the test as the other party.
 */
class SbsbDeviceTest {

    /** The frame a device sends: SYN, then length..checksum with every SYN value doubled. */
    static byte[] frame(int address, int id, int... data) {
        // The message object is built only to supply the length byte and the two checksum bytes
        // for the given address, id and data.
        SbsbMessage m = new SbsbMessage(address, id, data);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0x16);
        int[] values = new int[data.length + 5];
        values[0] = m.getTotalLength();
        values[1] = address;
        values[2] = id;
        System.arraycopy(data, 0, values, 3, data.length);
        values[data.length + 3] = m.getChecksum()[0];
        values[data.length + 4] = m.getChecksum()[1];
        // Example: address 1, id 66, data 'V' and 0x16 give SYN, length, 1, 66, 'V', 0x16, 0x16
        // and the two checksum bytes; a length or checksum byte equal to 0x16 is doubled the same
        // way.
        for (int v : values) {
            out.write(v);
            if (v == 0x16) {
                out.write(v);
            }
        }
        return out.toByteArray();
    }

    /**
     * Blocks for each byte in turn; an end of stream returns -1, which is stored as 0xFF.
     */
    static byte[] readBytes(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) in.read();
        }
        return b;
    }

    @Test
    void requestAndReplyTravelAsFramesAndSilenceIsAComError() throws Exception {
        try (PtyPair pty = new PtyPair();
             InputStream in = new FileInputStream(pty.b);
             OutputStream out = new FileOutputStream(pty.b)) {
            // The port is chosen through this static field, ahead of creating the device.
            ComPortHandler.rs232 = pty.a;
            SbsbDevice device = new SbsbDevice(1, 66);
            device.initialize();
            device.periodicalCheckPerSecond();
            assertEquals(SbsbDevice.SbsbComStatus.OK, device.getComStatus());

            // transmit blocks until a reply or timeout, so it runs on another thread while this
            // one answers from the other pty end.
            CompletableFuture<SbsbMessage> reply = CompletableFuture.supplyAsync(() -> device.transmit(new int[] {'V', 0x16}));
            byte[] expected = frame(1, 66, 'V', 0x16);
            assertArrayEquals(expected, readBytes(in, expected.length));
            // The reply echoes the request data and adds 0x41; its 0x16 is doubled on the wire but
            // single in getData.
            out.write(frame(1, 66, 'V', 0x16, 0x41));
            out.flush();
            SbsbMessage answer = reply.get(5, TimeUnit.SECONDS);
            assertArrayEquals(new int[] {'V', 0x16, 0x41}, answer.getData());
            // a reply that comes before the wait begins is kept
            SbsDataReceivedEventHandler early = new SbsDataReceivedEventHandler();
            early.handleDataReceivedEvent(answer);
            early.waitForReceivedEvent(10);
            assertSame(answer, early.getMsg());

            // With a 300 ms receive timeout and nobody answering, transmit returns null and the
            // status becomes a device communication error.
            device.setReceiveTimeout(300);
            assertNull(device.transmit(new int[] {'X'}));
            assertEquals(SbsbDevice.SbsbComStatus.SBSB_DEVICE_COM_ERROR, device.getComStatus());
            device.shutdown();
        }
    }

    @Test
    void missingPortKeepsAdapterErrorAndIsRetried() {
        ComPortHandler.rs232 = "/nonexistent/tty";
        SbsbDevice device = new SbsbDevice(1, 66);
        // Each of the first 30 checks fails to open the port, keeps the adapter error and raises
        // the counter by one.
        for (int i = 0; i < 30; i++) {
            device.periodicalCheckPerSecond();
            assertEquals(SbsbDevice.SbsbComStatus.ADAPTER_COM_ERROR, device.getComStatus());
        }
        assertEquals(30, device.adapterComErrorCnt);
        device.periodicalCheckPerSecond();
        // the 31st call tried again and restarted the count
        assertEquals(1, device.adapterComErrorCnt);
    }

    @Test
    void receiverDropsBadChecksumsAndResynchronisesOnALoneSyn() throws Exception {
        try (PtyPair pty = new PtyPair(); OutputStream out = new FileOutputStream(pty.b)) {
            SerialConnection connection = new SerialConnection(pty.a, SerialBaudRate.BAUDRATE_9600);
            LinkedBlockingQueue<SbsbMessage> received = new LinkedBlockingQueue<SbsbMessage>();
            SbsbMessageReceiver receiver = new SbsbMessageReceiver(connection, received::add);
            receiver.start();
            connection.resetConnection(0);

            // Flipping the low bit of the last byte spoils the checksum of an otherwise
            // well-formed frame.
            byte[] bad = frame(1, 66, 'A');
            bad[bad.length - 1] ^= 0x01;
            out.write(bad);
            out.flush();
            // The pause lets the receiver finish with the bad frame before the next bytes arrive.
            Thread.sleep(300);
            byte[] good = frame(1, 66, 'B');
            byte[] cut = frame(1, 66, 'C', 'C', 'C');
            // Only the first four bytes of frame C go out, SYN and header bytes, so the SYN
            // opening frame B lands inside that cut frame and the receiver must start over on it.
            out.write(cut, 0, 4);
            out.write(good);
            out.flush();
            SbsbMessage first = received.poll(3, TimeUnit.SECONDS);
            assertArrayEquals(new int[] {'B'}, first.getData());
            // Neither the bad frame nor the cut one may be delivered later.
            assertNull(received.poll(300, TimeUnit.MILLISECONDS));
            assertFalse(SbsbMessage.checkChecksum(new int[] {5, 1, 66, 0, 0, 0}));
            receiver.stopThread();
            connection.close();
        }
    }

    @Test
    void aFrameArrivingRightAfterTheLineWasFoundEmptyIsReceived() throws Exception {
        LateFrameLine line = new LateFrameLine();
        LinkedBlockingQueue<SbsbMessage> received = new LinkedBlockingQueue<SbsbMessage>();
        SbsbMessageReceiver receiver = new SbsbMessageReceiver(line, received::add);
        receiver.start();
        // WAITING means the receiver thread found no bytes and parked until a serial event wakes
        // it.
        while (receiver.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        line.arrive(frame(1, 66, 'A'));
        assertArrayEquals(new int[] {'A'}, received.poll(3, TimeUnit.SECONDS).getData());
        // Frame B was pushed from inside available, on the receiver thread, when frame A's bytes
        // ran out; it must still be read rather than its event being lost.
        assertArrayEquals(new int[] {'B'}, received.poll(3, TimeUnit.SECONDS).getData());
        receiver.stopThread();
    }

    /** A line whose second frame comes in after the receiver found it empty, before it waits again. */
    static class LateFrameLine implements SerialConnectionIfc {
        SerialPortEventListener listener;
        InputStream bytes = new ByteArrayInputStream(new byte[0]);
        /**
         * Lets the second frame arrive once only; later empty checks return 0 without an event.
         */
        boolean secondSent = false;

        /**
         * Replaces the bytes being read and fires an RXCHAR event with the frame length straight
         * to the registered listener, on the calling thread.
         */
        void arrive(byte[] frame) {
            bytes = new ByteArrayInputStream(frame);
            listener.serialEvent(new SerialPortEvent("line", SerialPortEvent.RXCHAR, frame.length));
        }

        public InputStream getInputStream() {
            return new InputStream() {
                public int read() throws java.io.IOException {
                    return bytes.read();
                }

                public int available() throws java.io.IOException {
                    if (bytes.available() == 0 && !secondSent) {
                        secondSent = true;
                        arrive(frame(1, 66, 'B'));
                        return 0;
                    }
                    return bytes.available();
                }
            };
        }

        public OutputStream getOutputStream() {
            return null;
        }

        public void registerSerialPortEventListener(SerialPortEventListener listener) {
            this.listener = listener;
        }
    }
}
