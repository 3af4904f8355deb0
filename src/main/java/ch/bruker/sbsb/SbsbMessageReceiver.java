package ch.bruker.sbsb;

import ch.bruker.jac.ThreadPriority;
import ch.bruker.jac.logic.ApplicationSupervision;
import ch.bruker.jac.main.JacMode;
import ch.bruker.serial.SerialConnectionIfc;
import ch.bruker.util.BConversion;
import ch.bruker.util.BUtil;

import java.io.IOException;
import java.io.InputStream;

import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;

/**
 * The Class SbsbMessageReceiver reads, parses and assembles a SBS package
 * from the input stream. The received package is handed over to the SbsbDataReceivedEventHandlerIfc.
 * 
 * @see SbsbDataReceivedEventHandlerIfc 
 * 
 */
public class SbsbMessageReceiver extends Thread implements SerialPortEventListener {
	/** The running. */
	private volatile boolean running = false;
	
	/** The error. */
	private volatile boolean error = false;

	/**
	 * Set by serialEvent and cleared before each read(), so characters that arrive while read()
	 * runs are read in the next pass instead of waiting for the next event. Guarded by this.
	 */
	private boolean dataReceived = false;
	
	/** The connection. */
	private final SerialConnectionIfc connection;
	
	/** The sbs data received event handler. */
	private final SbsbDataReceivedEventHandlerIfc sbsDataReceivedEventHandler;

	/**
	 * Instantiates a new sbsb message receiver.
	 *
	 * @param connection the connection
	 * @param sbsDataReceivedEventHandler the sbs data received event handler
	 */
	public SbsbMessageReceiver(SerialConnectionIfc connection, SbsbDataReceivedEventHandlerIfc sbsDataReceivedEventHandler) {
		super("SbsbMessageReceiver");
		setPriority(ThreadPriority.BFB_PACKAGE_RECEIVER.priority);
		this.sbsDataReceivedEventHandler = sbsDataReceivedEventHandler;
		this.connection = connection;
		// Set before start(), so a stopThread() that comes before run() begins is not undone.
		running = true;
		// serialEvent notifies this object's monitor, which is what run() waits on.
		this.connection.registerSerialPortEventListener(this);
	}

	/**
	 * Run.
	 */
	public void run() {
		ApplicationSupervision.registerThread(Thread.currentThread());
		while (running) {
			try {
				synchronized (this) {
					// Sleeps until serialEvent signals received characters; read() then drains
					// everything available.
					while (!dataReceived) {
						wait();
					}
					dataReceived = false;
				}
				read();
			} catch (InterruptedException e) {
				// Restores the interrupt flag; the loop ends only once running is false.
				interrupt();
			}
		}
		ApplicationSupervision.unregisterThread(Thread.currentThread());
	}

    /**
     * Query whether this object is in an error state.
     * @return error condition
     */
    public boolean isOk() {
        if (error) {
            // Read and clear: each error is reported to one caller only.
            error = false; // directly reset error state
            return false;
        } else {
            return true;
        }
    }

    /**
     * Flush queue.
     *
     * @return the number of flushed bytes
     */
    private int flushQueue() {
        int flushedBytes = 0;
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        InputStream in = this.connection.getInputStream();
        // Capped at 5 s, so a line that keeps sending cannot hold the thread in this loop.
        Long startTime = System.currentTimeMillis();
        try {
            while (in != null && in.available() > 0) {
                try {
                    // Asks for no more than is available, so the read does not block.
                    bytesRead = in.read(buffer, 0, Math.min(buffer.length, in.available()));
                    BUtil.println("SbsMessageReceiver.flushQueue(): " + BConversion.byteArrayToHexString(buffer, bytesRead));
                } catch (Exception e) {
                    return flushedBytes;
                }
                flushedBytes += bytesRead;
                if (System.currentTimeMillis() > startTime + SbsbUtil.SBS_RECEIVER_FLUSH_TIME_MAXIMUM) {
                    BUtil.println("SbsMessageReceiver.flushQueue() timed out after " + SbsbUtil.SBS_RECEIVER_FLUSH_TIME_MAXIMUM + "ms");
                    return flushedBytes;
                }
            }
        } catch (Exception e) {}
        return flushedBytes;
    }

    /**
     * Call this method to stop the receiving thread.
     */
    public void stopThread() {
        try {
        	BUtil.println("Stopping " + getName());
            running = false;
            this.interrupt();
            // Waits at most 1 s for the thread to end.
            this.join(1000);
            BUtil.println(getName() + " stopped");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throw this exception to re-synchronize SbsMessageReceiver. The nextByte indicates the value
     * of the character which came directly after the SYN symbol. This byte must be processed in the read loop
     * after the exception occurred.
     */
    @SuppressWarnings("serial")
	private class ResynchronizeException extends IOException {
        /**
         * The byte after a lone SYN; read() uses it as the length byte of a new frame.
         */
        public final int nextByte;

        public ResynchronizeException(String message, int nextByte) {
            super(message);
            this.nextByte = nextByte;
        }
    }

    /**
     * The "core" method to receive and parse messages from the serial port.
     * <p>
     * to process both SYN symbols to realy qualify a package start
     * to check checksum of package
     * only add valid bytes to new Package
     * flush the input queue after a timeout or checksum error
     * @throws InterruptedException
     */
    private void read() throws InterruptedException {
        InputStream in = null;
        // 256 entries fit the largest frame: a length up to 255 plus the length byte.
        int message[] = new int[256];

        try {
            in = connection.getInputStream();
            while (in != null && in.available() > 0) {
                // One 5 s budget per frame, shared by the SYN search and all readByte calls.
                long startTime = System.currentTimeMillis();
                int nextByte = in.read();
                // skip everything up to the SYN byte (22)
                while (nextByte != SbsbUtil.SYN_BYTE && in.available() > 0) {
                    if (System.currentTimeMillis() > startTime + SbsbUtil.SBS_RECEIVE_TIMEOUT_MS) {
                        throw new Exception("Receive Timeout");
                    }
                    nextByte = in.read();
                }
                try {
                    // Inside a frame a data byte 22 is sent twice and readByte returns a single
                    // 22. A lone 22 followed by another value starts a new frame whose length is
                    // that value.
                    message[0] = readByte(in, startTime);
                    // Length 0 is a start sequence, not a frame.
                    if (message[0] == 0) { // start sequence received
                        continue;
                    }
                    for (int i = 1; i < message[0] + 1; i++) {
                        message[i] = readByte(in, startTime);
                    }
                } catch (ResynchronizeException rse) {
                    BUtil.println(rse.getMessage() + ", re-synchronizing");
                    // The new frame gets a fresh 5 s budget. A second lone SYN here propagates as
                    // an IOException and sets the error flag.
                    startTime = System.currentTimeMillis();
                    message[0] = rse.nextByte;
                    if (message[0] == 0) { // restart sequence received again
                        continue;
                    }
                    for (int i = 1; i < message[0] + 1; i++) {
                        message[i] = readByte(in, startTime);
                    }
                }
                if (!SbsbMessage.checkChecksum(message)) {
                    BUtil.println("Received message checksum error! Complete message: " + BConversion.intArrayToHexString(message));
                    // A plain Exception, handled by the flush branch rather than the error flag.
                    throw new Exception("SBS checksum error");
                }
                // The buffer is reused for the next frame; SbsbMessage copies the payload out of
                // it.
                SbsbMessage sbsMessage = new SbsbMessage(message);
                if (JacMode.LOG_BFB_TRAFFIC && sbsMessage.getData() != null) {
                	BUtil.println("Received message (0x): " + BConversion.intArrayToHexString(sbsMessage.getData()));
                }
                sbsDataReceivedEventHandler.handleDataReceivedEvent(sbsMessage);
            }
        } catch (InterruptedException ie) {
            throw ie;
        } catch (IOException x) {
            // Only I/O failures (timeouts, end of stream, a repeated resync) set the flag that
            // SbsbDevice turns into ADAPTER_COM_ERROR.
            error = true;
            x.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // Discards pending input, so the next read starts with a fresh SYN search.
            int flushedBytes = flushQueue();
            BUtil.println("InQueue: flushed " + flushedBytes + " bytes");
        }
    }

    /**
     * Reads the next byte of a message. A SYN byte (22) must be followed by a second SYN byte,
     * otherwise a ResynchronizeException carrying the following byte is thrown.
     *
     * @param in the in
     * @param msgStartTime the msg start time
     * @return the received byte
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws InterruptedException the interrupted exception
     */
    private int readByte(InputStream in, long msgStartTime) throws IOException, InterruptedException {
        while (true) {
        	if (in.available() > 0) {
        		int nextByte = in.read();
                if (nextByte == SbsbUtil.SYN_BYTE) { // check for SYN or and resynchronize
                    while (true) {
                    	if (in.available() > 0) {
                    		nextByte = in.read(); // next sign must be second SYN
                            if (nextByte != SbsbUtil.SYN_BYTE) {
                            	throw new ResynchronizeException("Received " + nextByte + ", expected second SynByte (" + SbsbUtil.SYN_BYTE + ")", nextByte);
                            }
                            break;
                    	}
                    	// Polls every 10 ms instead of blocking in read(), so the 5 s timeout can
                    	// be checked.
                    	Thread.sleep(10);
                    	if (System.currentTimeMillis() > msgStartTime + SbsbUtil.SBS_RECEIVE_TIMEOUT_MS) { // timeout for reception is 5secs
                        	throw new IOException("Receive Timeout");
                    	}
                    }
                } else if (nextByte < 0) { // end of stream
                    // read() returns -1 at end of stream.
                    throw new IOException("Error in InpputStream.read(), EOF");
                }
                return nextByte;
            }
            Thread.sleep(10);
            if (System.currentTimeMillis() > msgStartTime + SbsbUtil.SBS_RECEIVE_TIMEOUT_MS) { // timeout for reception is 5secs
            	throw new IOException("Receive Timeout");
            }
        }
    }

    /* (non-Javadoc)
     * @see jssc.SerialPortEventListener#serialEvent(jssc.SerialPortEvent)
     */
    public synchronized void serialEvent(SerialPortEvent event) {
        if (event.getEventType() == SerialPortEvent.RXCHAR) {
            // The method is synchronized, so notify holds the monitor as required.
            dataReceived = true;
            this.notify();
        } else if (event.getEventType() != SerialPortEvent.TXEMPTY) {
            String eventName = "unknown";
            if (event.getEventType() == SerialPortEvent.BREAK) {
                eventName = "break";
            } else if (event.getEventType() == SerialPortEvent.ERR) {
                eventName = "err";
            } else if (event.getEventType() == SerialPortEvent.CTS) {
                eventName = "cts";
            } else if (event.getEventType() == SerialPortEvent.DSR) {
                eventName = "dsr";
            } else if (event.getEventType() == SerialPortEvent.RING) {
                eventName = "ring";
            } else if (event.getEventType() == SerialPortEvent.RLSD) {
                eventName = "rlsd";
            } else if (event.getEventType() == SerialPortEvent.RXFLAG) {
                eventName = "rxflag";
            }
            BUtil.println("BfbPackageReceiver.serialEvent(): error unhandled event: " + event.getEventType() + ": " + eventName);
        }
    }
}
