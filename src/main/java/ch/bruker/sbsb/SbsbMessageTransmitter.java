/*
 * Frames one SbsbMessage onto the serial connection's output stream. A frame is a leading SYN
 * byte, then total length, address, device identifier, the data bytes and two checksum bytes.
 * Every field after the leading SYN goes through writeByteDoubleSyn, so a SYN inside the message
 * appears twice on the wire. When traffic logging is enabled, the data is logged in hex before
 * sending.
 */
package ch.bruker.sbsb;

import ch.bruker.jac.main.JacMode;
import ch.bruker.serial.SerialConnectionIfc;
import ch.bruker.util.BConversion;
import ch.bruker.util.BUtil;

import java.io.IOException;
import java.io.OutputStream;

public class SbsbMessageTransmitter implements
		SbsbMessageTransmitterIfc {

	private SerialConnectionIfc connection;

	public SbsbMessageTransmitter(SerialConnectionIfc connection) {
		this.connection = connection;
	}

	/**
	 * Synchronized so that frames from concurrent callers cannot interleave on the shared output
	 * stream.
	 */
	public synchronized void send(SbsbMessage message) throws IOException {
		OutputStream out = connection.getOutputStream();
		if (JacMode.LOG_BFB_TRAFFIC) {
			BUtil.println("Sent message (0x): "
							+ BConversion.intArrayToString(message.getData(), false));
		}
		// Only this opening SYN is written single, which marks where the frame starts.
		out.write(SbsbUtil.SYN_BYTE);
		writeByteDoubleSyn(out, message.getTotalLength());
		writeByteDoubleSyn(out, message.getAddress());
		writeByteDoubleSyn(out, message.getDeviceIdentifier());
		int[] data = message.getData();
		for (int i = 0; i < data.length; i++) {
			writeByteDoubleSyn(out, data[i]);
		}
		writeByteDoubleSyn(out, message.getChecksum()[0]);
		writeByteDoubleSyn(out, message.getChecksum()[1]);
		// Flushes so the whole frame leaves any buffer before send returns.
		out.flush();
	}

	/**
	 * Writes a byte; a SYN byte inside the message is sent twice.
	 */
	private void writeByteDoubleSyn(OutputStream out, int value)
			throws IOException {
		out.write(value);
		if (value == SbsbUtil.SYN_BYTE) {
			out.write(value);
		}
	}

}
