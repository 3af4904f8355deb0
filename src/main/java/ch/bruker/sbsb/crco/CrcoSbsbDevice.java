/*
 * Drives a cryo controller over the inherited SBSB transport: each setting becomes a short int
 * command array that is sent, and the reply is checked. Almost every command goes through the
 * synchronized send. It transmits through the base class, fetches one follow-up after a 0xFF error
 * reply, and records the outcome in deviceStatus, so a null reply means failure to every caller.
 * Setters return true on any non-null reply, and readers decode values from fixed reply offsets.
 * initialize must run before an error reply or log line arrives, and readFirmwareVersion must run
 * before the version-gated commands, which compare against the stored firmwareVersion.
 */
package ch.bruker.sbsb.crco;

import ch.bruker.crco.config.RetrofitCuPublicDefinitions;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.ErrorParameter;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.sbsb.SbsbDevice;
import ch.bruker.sbsb.SbsbMessage;
import ch.bruker.util.BConversion;
import ch.bruker.util.BUtil;

import java.util.Arrays;

public class CrcoSbsbDevice extends SbsbDevice {
	/**
	 * OK follows a normal reply. ERROR follows no reply or a 0xFF error reply. FIRMWARE_REQUESTED
	 * follows a 0xFE reply to a send made outside a firmware download.
	 */
	public enum SbsbDeviceStatus { OK, ERROR, FIRMWARE_REQUESTED };

	/**
	 * Receives log lines from readStatus that start with neither ERROR: nor INFO:.
	 */
	private final CrcoMessageReceivedHandlerIfc statusMessageHandler;
	/**
	 * Stays null until initialize runs, yet send dereferences it on a 0xFF reply and
	 * handleLogString dereferences it for ERROR: and INFO: lines.
	 */
	ErrorParameter errorParameter = null;
	/**
	 * Starts as UNDEFINED and is changed only by readFirmwareVersion; the gated commands compare
	 * its value field against AH or BA.
	 */
	RetrofitCuPublicDefinitions.CrcoFirmwareVersion firmwareVersion = RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_UNDEFINED;
	/**
	 * Written only inside the synchronized send and read through the synchronized getDeviceStatus,
	 * so both use this object's monitor; it describes the most recent send only.
	 */
	protected SbsbDeviceStatus deviceStatus;

	/**
	 * Converts values to fixed-point thousandths for setpoint, compressor fill pressure, preamp
	 * setpoint and minimum insert temperature, and the matching readers divide by it; for example
	 * 2.5 is sent as 2500.
	 */
	public static final float  CRCO_IFC_TEMP_SCALE_FACTOR = 1000.0F;
	public static final float  CRCO_IFC_PID_SCALE_FACTOR = 10.0F;

	public CrcoSbsbDevice(CrcoMessageReceivedHandlerIfc statusMessageHandler) {
		super(1, 66);

		this.statusMessageHandler = statusMessageHandler;
	}

	public void initialize(Configuration config) {
		super.initialize();
		
		// The cast throws ClassCastException if the configuration's ERROR entry is not an
		// ErrorParameter.
		errorParameter = (ErrorParameter) config.getParameter("ERROR");
	}
	
	public synchronized SbsbDeviceStatus getDeviceStatus() {
		return deviceStatus;
	}

	/**
	 * Send a message to the cryo controller and wait for the response. Used to hide the handling of device error messages from the caller.
	 * Only one send() can run at a time, to get unique responses for a given request and don't confuse the responses of simultaneous sends.
	 * Any invalid or unexpected answer is treated as if there had been a functional error, i.e. a null is returned and deviceStatus is set to error.
	 * @param data int array containing the message data bytes to send 
	 * @return null on error, answer from the device on success.
	 */
	private synchronized SbsbMessage send(int[] data) {
		// Passes fwDownload as false, so a 0xFE reply is turned into FIRMWARE_REQUESTED and a null
		// result.
		return send(data, false);
	}

	/**
	 * Send a message to the cryo controller and wait for the response. Used to hide the handling of device error messages from the caller.
	 * Only one send() can run at a time, to get unique responses for a given request and don't confuse the responses of simultaneous sends.
	 * Any invalid or unexpected answer is treated as if there had been a functional error, i.e. a null is returned and deviceStatus is set to error.
	 * @param data int array containing the message data bytes to send
	 * @param fwDownload set to true for a firmware download, to avoid endless firmware download requests.
	 * @return null on error, answer from the device on success.
	 */
	private synchronized SbsbMessage send(int[] data, boolean fwDownload) {
		boolean deviceError = false;
		// With a start value of 1, only one error reply is handled. After the first 0xFF reply the
		// loop requests a follow-up with 'E', the counter drops to zero and the loop exits. The
		// follow-up is not inspected and deviceError stays true.
		int deviceErrorCnt = 1; 

		SbsbMessage receiveMessage = super.transmit(data);
		while(receiveMessage != null) {
			int[] receiveData = receiveMessage.getData();
			if(receiveData == null) {
				break;
			}
			// A first element of 0xFF marks a device error, and element 1 is printed in hex as the
			// error code.
			deviceError = receiveData[0] == 0xFF;
			if(deviceError) {
				String errorString = BConversion.intArrayToString(receiveData, true); 
				StringBuffer buf = new StringBuffer();
				// Characters 2 to 5 of the converted string name the error source; the rest of the
				// text is appended only when the reply has more than 7 ints.
				buf.append("Error 0x" + Integer.toHexString(receiveData[1]) + " from " + errorString.substring(2, 6));
				if(receiveData.length > 7) {
					buf.append(": " + errorString.substring(6));
				}
				BUtil.println(buf);
				errorParameter.setValueAndUpdate(buf.toString());
				// get next message from device
				receiveMessage = super.transmit(new int[] { 'E'});
			}
			// A non-error reply ends the loop, and receiveMessage keeps that reply as the result.
			if(!deviceError) {
				// all ok
				break;
			}
			if(--deviceErrorCnt <= 0) {
				// device error occured one more time than allowed, give up
				break;
			}
		}

		// device status handling
		if(receiveMessage == null) {
			// Reached when the first transmit or the 'E' follow-up returned null.
			deviceStatus = SbsbDeviceStatus.ERROR;
		} else if(deviceError) {
			deviceStatus = SbsbDeviceStatus.ERROR;
			// Any error reply, even with a follow-up message in hand, makes the call fail.
			receiveMessage = null; // error, treat answer from device as invalid
		} else if(!fwDownload && receiveMessage.getData()[0] == 0xFE) {
				deviceStatus = SbsbDeviceStatus.FIRMWARE_REQUESTED;
				receiveMessage = null; // no valid answer from device
		} else {
			// Every other non-null reply counts as success, whatever its content.
			deviceStatus = SbsbDeviceStatus.OK;
		}

		return receiveMessage;
	}
	
	
	/**
	 * Download a new firmware to the device.
	 * @param firmware Firmware bytes, terminated with a null byte and followed by the firmware data. The terminating null byte and the data is needed to transfer to the device.
	 * @param firmwareDownloadProgress holds a number from 0-100 describing the process of the firmware download.
	 * @return true if all firmware data was sent successfully, false if not.
	 */
	public boolean firmwareDownload(byte[] firmware, FloatParameter firmwareDownloadProgress) {
		// The try/finally restores the receive timeout after the 10 s override below, including
		// after every early return.
		try {
			int[] intArrayFirmware = BConversion.unsignedByteArrayToIntArray(firmware);
			int zeroPos = 0;
			// Finds the first zero, which ends the firmware name at the front of the image.
			for(int i = 0; i < intArrayFirmware.length; i++) {
				if(intArrayFirmware[i] == 0) {
					zeroPos = i;
					break;
				}
			}
			// A zeroPos of 0 covers both an image with no zero and one that starts with zero, so
			// an unterminated image or an empty name is rejected before anything is sent.
			if(zeroPos == 0) {
				return false;
			}
			// The preamble includes the terminator. For the image "AB", 0, data…: zeroPos is 2,
			// preambleLen is 3, the name is "AB" and the header is 'Z','X','A','B',0 (5 ints).
			int preambleLen = zeroPos + 1;
			String downloadFwName = new String(firmware, 0, zeroPos);
			// header bytes: 'Z' 'X' + firmware name + 0x00
			int[] msg = new int[2 + preambleLen];
			msg[0] = 'Z';
			msg[1] = 'X';
			System.arraycopy(intArrayFirmware, 0, msg, 2, preambleLen);
	
			int readPosRequested = 0;
			// calculatedReadPos is an absolute index into intArrayFirmware and starts just past
			// the preamble. The device counts positions from the start of the data, so preambleLen
			// is added or subtracted when converting between the two.
			int calculatedReadPos = preambleLen;
			
			// Raised to 10000 ms for the download exchange.
			setReceiveTimeout(10000L);	
			// fwDownload is true so the device's 0xFE block requests come back as replies instead
			// of being discarded.
			SbsbMessage receiveMessage = send(msg, true);
			do {
				if(receiveMessage == null) {
					BUtil.println("No answer received, firmware download aborted.");
					return false;
				}
				// The denominator is the whole image including the preamble, so this stays below
				// 100 until it is set explicitly. For 1003 ints with a 3-int preamble, after 500
				// data bytes calculatedReadPos is 503 and progress is 500/1003*100, about 49.9.
				float progress = (((float)(calculatedReadPos - preambleLen)) / intArrayFirmware.length) * 100;
				firmwareDownloadProgress.setValue(progress);

				int[] receiveData = receiveMessage.getData();
				byte[] receiveDataBytes = receiveMessage.getDataBytes();
				// firmware request message from device: 0xFE 'R' + start read position in firmware + number of bytes + firmware name
				if(receiveData[0] == 0xFE && receiveData[1] == 'R') {
					// The device's data-relative start position is the 4-byte int at offset 2, and
					// element 6 holds the requested block length.
					int startPosRequested = BConversion.byteArrayToInt(receiveDataBytes, 2);
					readPosRequested = preambleLen + startPosRequested;
					// The name runs from byte 7 and leaves out the final byte, so its length is
					// the reply length minus 8.
					String reeceivedFw = new String(receiveDataBytes, 7, receiveDataBytes.length - 8);
					boolean posDiff = false, fwDiff = false; 
					if(readPosRequested != calculatedReadPos) {
						posDiff = true;
					}
					if(!downloadFwName.equals(reeceivedFw)) {
						fwDiff = true;
					}
					// If only the position differs, the device's position is adopted and the
					// requested block is sent. If both differ, a warning is logged and the local
					// position is kept. A difference in the name alone is not acted on.
					if(posDiff || fwDiff) {
						// read positions or firmware name of local download and from device differ: The device might have been reset in between, or the transfer is corrupted.
						if(posDiff && !fwDiff) {
							// read position differ, but firmware name is the same, try to continue
							BUtil.println("Warning: Read positions differ, caluclated: " + calculatedReadPos + ", requested from device: " + readPosRequested + ", continuing download.");
							calculatedReadPos = readPosRequested;
						} else if(posDiff && fwDiff) {
							// read position and firmware name differ, abort and start over
							BUtil.println("Warning: Read positions and firmware differ, re-starting download.");
						}
					}

					// Converts back to a data-relative offset, sent as four little-endian ints.
					int[] readPos = BConversion.intToLittleEndianIntArray((calculatedReadPos - preambleLen));
					int lengthRequested = receiveData[6];
					int lengthAvailable = intArrayFirmware.length - calculatedReadPos;
					// Clamped to the bytes left; the zero floor covers a position beyond the image
					// end. With 40 bytes left and 64 requested, 40 are sent.
					int lengthToSend = Math.min(lengthRequested, lengthAvailable);
					if(lengthToSend < 0) {
						lengthToSend = 0;					
					}
					// firmware answer message to device: 0xFE 'R' + readPos.n[0] + readPos.n[1] + readPos.n[2] + readPos.n[3] + length + firmware data
					int [] data = new int[7 + lengthToSend];
					data[0] = 0xFE;
					data[1] = 'R';
					data[2] = readPos[0];
					data[3] = readPos[1];
					data[4] = readPos[2];
					data[5] = readPos[3];
					data[6] = lengthToSend;
					System.arraycopy(intArrayFirmware, calculatedReadPos, data, 7, lengthToSend);
					// Advanced before sending, so the device's next request should match the new
					// value.
					calculatedReadPos += lengthToSend;
	
					receiveMessage = send(data, true);
					// A block shorter than requested marks the end, and success needs the device's
					// reply to it. An image whose data length is an exact multiple of the block
					// size ends on the next request, which gets 0 bytes (0 < 64).
					if(lengthToSend < lengthRequested && receiveMessage != null) {
						// less data available than requested: all data has been sent
						firmwareDownloadProgress.setValue(100.0F);
						BUtil.println("Firmware download complete.");
						return true;
					}
				} else {
					// Any other answer is no block request: nothing would be sent again.
					BUtil.println("Unexpected answer, firmware download aborted.");
					return false;
				}
			} while(!Thread.currentThread().isInterrupted());
			BUtil.println("Interrupt, firmware download aborted.");
			return false;
		}
		finally {
			resetReceiveTimeout();
		}
	}

	/**
	 * Read the device status, also read the log output from the device.
	 * @param maxTimeForUpdate Maximum time in ms during which this function tries to read log messages from the device before returning.
	 * @return SbsbMessage from cryo controller if success, null on error.
	 */
	public synchronized SbsbMessage readStatus(long maxTimeForUpdate) {
		// Start of the time budget for log polling.
		long startTime = System.currentTimeMillis();
		SbsbMessage statusMessage = send(new int[] { 'G' });
		if(statusMessage != null) {
			// A separate message for the loop variable, so the 'G' reply returned at the end is
			// not replaced by later replies.
			SbsbMessage receiveMessage = new SbsbMessage(statusMessage.getAddress(), statusMessage.getDeviceIdentifier(), statusMessage.getData()); // make a copy of statusMessage
		
			while(receiveMessage != null) {
				// Polling continues only while the latest reply has device identifier 98; any
				// other identifier, a null reply or a used-up budget ends it.
				if(receiveMessage.getDeviceIdentifier() != 98) {
					break;
				}
				if(System.currentTimeMillis() - startTime >= maxTimeForUpdate) {
					break;
				}
				// 'Q' goes straight to transmit and bypasses send, so there is no 0xFF handling
				// and deviceStatus keeps the value set by the 'G' request.
				receiveMessage = super.transmit(new int[] { 'Q' });
				if(receiveMessage != null) {
					int[] receivedData = receiveMessage.getData();  
					if(receivedData[0] == 'O') { // log messages start with O
						String logString = BConversion.intArrayToString(receivedData, true);
						// The first 10 characters of the converted string are dropped before the
						// log text is handled.
						handleLogString(logString.substring(10));
					} else if(receiveMessage.getData()[0] == 'T') { 
						BUtil.println("time req");
					}
				}
			} 
		}
		// Returns the 'G' reply even when polling stopped early, and null only if 'G' failed.
		// Because the method is synchronized, other commands on this object wait for the whole
		// polling loop.
		return statusMessage;
	}

	/**
	 * Routes by prefix. ERROR: lines go to the error parameter with the extra true argument, INFO:
	 * lines go there without it, and everything else goes to statusMessageHandler.
	 */
	private void handleLogString(String logString) {
		BUtil.printTime(logString);
		if(logString.startsWith("ERROR:")) {
			errorParameter.setValueAndUpdate(logString, true);
		} else if(logString.startsWith("INFO:")) {
			errorParameter.setValueAndUpdate(logString);
		} else {
			statusMessageHandler.handleLogMessageReceived(logString);
		}
	}
	
	public String readFirmwareDate() {
		SbsbMessage receiveMessage = send(new int[] { 'Z', 'V', 'A' });
		if(receiveMessage != null) {
			byte[] receiveData = receiveMessage.getDataBytes();  
			// The date text is the reply from byte 3 to the end.
			return new String(receiveData, 3, receiveData.length - 3);
		}
		// The fallback is numeric, so readFirmwareVersion can still parse it.
		return "000000";
	}

	public RetrofitCuPublicDefinitions.CrcoFirmwareVersion readFirmwareVersion() {
		String version = "00";
		String date = readFirmwareDate();
		// The date is parsed as a decimal number. Only values of at least 12756 lead to the
		// 'Z','V','M' query; older dates, the "000000" fallback and failed queries keep version
		// "00".
		if(!date.isEmpty() && Integer.parseInt(date) >= 12756) { // only newer firmware can report its version
			SbsbMessage receiveMessage = send(new int[] { 'Z', 'V', 'M' });
			if(receiveMessage != null) {
				byte[] receiveData = receiveMessage.getDataBytes();  
				// Two characters, from bytes 3 and 4.
				version = new String(receiveData, 3, 2);
			}
		}
		// Every call overwrites the stored version that the gated commands check.
		firmwareVersion = RetrofitCuPublicDefinitions.CrcoFirmwareVersion.getCrcoFirmwareVersion(version);
		return firmwareVersion;
	}

	public int readCryoPlatformVersion() {
		// Below AH this returns 0 without contacting the device; a failed reply also gives 0, so
		// callers cannot tell the two apart.
		if(firmwareVersion.value < RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_AH.value) {
			return 0;
		}
		SbsbMessage receiveMessage = send(new int[] { 'x', 'V', 'R' });
		if(receiveMessage != null) {
			int[] receiveData = receiveMessage.getData();  
			// The platform version is int element 3 of the reply.
			return receiveData[3];
		} 
		return 0;
	}

	public boolean setPlatformVersion(int value) {
		SbsbMessage receiveMessage = send(new int[] { 'x', 'V', 'W', value });
		if(receiveMessage != null) {
			return true;
		} 
		return false;
	}

	public boolean storeConfiguration() {
		SbsbMessage receiveMessage = send(new int[] {'S', 'X', 'Y' });
		if(receiveMessage != null) {
			return true;
		} 
		return false;
	}

	public SbsbMessage sendAnyMessage(int[] sendMessage) {
		// Sends a caller-built command through send, so 0xFF and 0xFE replies still come back as
		// null.
		return send(sendMessage);
	}

	public boolean setValve(int valve, int val) {
		SbsbMessage receiveMessage = send(new int[] {'V', valve, val });
		if(receiveMessage != null) {
			return true;
		} 
		return false;
	}
	
	public boolean setSwitch(int switchNo, int val) {
		SbsbMessage msg = null;
		// Switch 17 uses its own 'x','f','W' command without a switch number; all other numbers
		// use 'U' followed by the number.
		if(switchNo == 17) {
			msg = send(new int[] { 'x', 'f', 'W', val });
		} else {
			msg = send(new int[] {'U', switchNo, val });
		}
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public static int[] concat(int[] first, int[] second) {
	    // copyOf makes the longer array and arraycopy fills its tail; {1,2} and {3,4} give
	    // {1,2,3,4}, and neither input is modified.
	    int[] result = Arrays.copyOf(first, first.length + second.length);
	    System.arraycopy(second, 0, result, first.length, second.length);
	    return result;
	}

	public boolean setControllerEnable(int controllerNo, int enable) {
		// Controllers are numbered from 1 but sent zero-based, and four zero ints are always
		// appended. For example, controller 2 with enable 0 sends 'H',1,'W',0,0,0,0; any non-zero
		// enable keeps 'C'.
		int cmdArr[] = new int[] { 'H', (controllerNo - 1), 'C', 0, 0, 0, 0 };
		if(enable == 0) {
			cmdArr[2] = 'W';
		}
		SbsbMessage msg = send(cmdArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public boolean setSetpoint(int controllerNo, float value) {
		// Scaled to thousandths and truncated toward zero by the int cast: 1.5 becomes 1500.
		int floatValArray[] = BConversion.intToIntArray((int)(value * CRCO_IFC_TEMP_SCALE_FACTOR));
		int cmdArr[] = new int[] { 'x', 'd', controllerNo , 'W' };
		int sendArr[] = concat(cmdArr, floatValArray);
		SbsbMessage msg = null;
		// BA and newer take the controller number inside one command. Older firmware picks a
		// letter for controllers 1 to 4 and refuses other numbers without sending.
		if(firmwareVersion.value >= RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_BA.value) {
			msg = send(sendArr);
		} else { // firmware older than BA uses a separate command per controller
			cmdArr = new int[] { 0, 'W' };
			sendArr = concat(cmdArr, floatValArray);
			switch(controllerNo) {
			case 1:
				sendArr[0] = 'I'; 
				break;
			case 2:
				sendArr[0] = 'D'; 
				break;
			case 3:
				sendArr[0] = 'B'; 
				break;
			case 4:
				sendArr[0] = 'P'; 
				break;
			default:
				BUtil.println("Controller " + controllerNo + " not available for firmware version " + firmwareVersion);
				return false;
			}
			msg = send(sendArr);
		}
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public boolean setPVal(int controllerNo, float value) {
		// The value is truncated to an int without any scaling, so 2.9 is sent as 2.
		int floatValArray[] = BConversion.intToIntArray((int) value);
		int cmdArr[] = new int[] { 'x', 'a', controllerNo , 'W' };
		int sendArr[] = concat(cmdArr, floatValArray);
		SbsbMessage msg = null;
		if(firmwareVersion.value >= RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_BA.value) {
			msg = send(sendArr);
		} else { // firmware older than BA uses a separate command per controller
			cmdArr = new int[] { 0, 'W' };
			sendArr = concat(cmdArr, floatValArray);
			switch(controllerNo) {
			case 1:
				sendArr[0] = 'a'; 
				break;
			case 2:
				sendArr[0] = 'b'; 
				break;
			case 3:
				sendArr[0] = 'c'; 
				break;
			case 4:
				sendArr[0] = 'd'; 
				break;
			default:
				BUtil.println("Controller " + controllerNo + " not available for firmware version " + firmwareVersion);
				return false;
			}
			msg = send(sendArr);
		}
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public boolean setIVal(int controllerNo, float value) {
		// Same layout and version dispatch as setPVal, with 'x','b' on BA and newer and letters e
		// to h before BA.
		int floatValArray[] = BConversion.intToIntArray((int) value);
		int cmdArr[] = new int[] { 'x', 'b', controllerNo , 'W' };
		int sendArr[] = concat(cmdArr, floatValArray);
		SbsbMessage msg = null;
		if(firmwareVersion.value >= RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_BA.value) {
			msg = send(sendArr);
		} else { // firmware older than BA uses a separate command per controller
			cmdArr = new int[] { 0, 'W' };
			sendArr = concat(cmdArr, floatValArray);
			switch(controllerNo) {
			case 1:
				sendArr[0] = 'e'; 
				break;
			case 2:
				sendArr[0] = 'f'; 
				break;
			case 3:
				sendArr[0] = 'g'; 
				break;
			case 4:
				sendArr[0] = 'h'; 
				break;
			default:
				BUtil.println("Controller " + controllerNo + " not available for firmware version " + firmwareVersion);
				return false;
			}
			msg = send(sendArr);
		}
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public boolean setHeater(int controllerNo, float value) {
		int floatValArray[] = BConversion.intToIntArray((int) value);
		// Not version-gated. It uses the zero-based controller index like setControllerEnable, and
		// the value is truncated to an int.
		int cmdArr[] = new int[] { 'H', (controllerNo - 1), 'W' };
		int sendArr[] = concat(cmdArr, floatValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public boolean setControllerSensor(int controllerNo, int value) {
		// Same dispatch as setSetpoint, but the value is sent unscaled and older firmware uses
		// letters i to l.
		int intValArray[] = BConversion.intToIntArray(value);
		int cmdArr[] = new int[] { 'x', 'c', controllerNo , 'W' };
		int sendArr[] = concat(cmdArr, intValArray);
		SbsbMessage msg = null;
		if(firmwareVersion.value >= RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_BA.value) {
			msg = send(sendArr);
		} else { // firmware older than BA uses a separate command per controller
			cmdArr = new int[] { 0, 'W' };
			sendArr = concat(cmdArr, intValArray);
			switch(controllerNo) {
			case 1:
				sendArr[0] = 'i'; 
				break;
			case 2:
				sendArr[0] = 'j'; 
				break;
			case 3:
				sendArr[0] = 'k'; 
				break;
			case 4:
				sendArr[0] = 'l'; 
				break;
			default:
				BUtil.println("Controller " + controllerNo + " not available for firmware version " + firmwareVersion);
				return false;
			}
			msg = send(sendArr);
		}
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public boolean sendCommand(int value) {
		SbsbMessage msg = send(new int[] {'C', value});
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public boolean resetInsertHeaterPowerCommand() {
		SbsbMessage msg = send(new int[] {'v', 'a', 0});
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public boolean bsnlCommand(int value) {
		SbsbMessage msg = send(new int[] {'x', 'h', 'W', value});
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public boolean setBsnlSystem(int value) {
		SbsbMessage msg = send(new int[] {'x', 'i', 'W', value});
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readBsnlSystem() {
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'x', 'i', 'R'});
		if(msg != null) {
			// The setting is int element 3 of the reply.
			value = msg.getData()[3];
		}
		return value;
	}

	public boolean setProbeType(int value) {
		// Below AH this returns false without sending, which callers cannot tell apart from a
		// device failure.
		if(firmwareVersion.value < RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_AH.value) { // command not supported with this firmware
			return false;
		}
		SbsbMessage msg = send(new int[] {'x', 'S', 'W', value});
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readProbeType() {
		if(firmwareVersion.value < RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_AH.value) { // command not supported with this firmware
			return null;
		}
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'x', 'S', 'R'});
		if(msg != null) {
			// toUnsigned turns the signed byte from getDataBytes into 0 to 255.
			value = BConversion.toUnsigned(msg.getDataBytes()[3]);
		}
		return value;
	}

	public boolean setCryoToolStatusConnected(int value) {
		if(firmwareVersion.value < RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_AH.value) { // command not supported with this firmware
			return false;
		}
		// Any positive value sends the 'C' variant; zero and negative values send 'D'.
		if(value > 0) {
			SbsbMessage msg = send(new int[] {'x', 'C', 'C'});
			if(msg != null) {
				return true;
			} 
			return false;
		} else {
			SbsbMessage msg = send(new int[] {'x', 'C', 'D'});
			if(msg != null) {
				return true;
			} 
			return false;
		}
	}

	public boolean setVacuumWaitLoopStatus(int value) {
		if(firmwareVersion.value < RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_AH.value) { // command not supported with this firmware
			return false;
		}
		// A single int element follows the command; the value is not range-checked here.
		SbsbMessage msg = send(new int[] { 'u', 'e', 'W', value});
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readVacuumWaitLoopStatus() {
		if(firmwareVersion.value < RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_AH.value) { // command not supported with this firmware
			return null;
		}
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'u', 'e', 'R'});
		if(msg != null) {
			value = BConversion.toUnsigned(msg.getDataBytes()[3]);
		}
		return value;
	}

	public boolean setVacuumWaitLoopTimeout(int value) {
		if(firmwareVersion.value < RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_AH.value) { // command not supported with this firmware
			return false;
		}
		int intValArray[] = BConversion.intToIntArray(value);
		int cmdArr[] = new int[] { 'u', 'f', 'W' };
		int sendArr[] = concat(cmdArr, intValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readVacuumWaitLoopTimeout() {
		if(firmwareVersion.value < RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_AH.value) { // command not supported with this firmware
			return null;
		}
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'u', 'f', 'R'});
		if(msg != null) {
			// Decoded as a 4-byte int from offset 3, matching the length of the three-int command.
			value = BConversion.byteArrayToInt(msg.getDataBytes(), 3);
		}
		return value;
	}

	public boolean proceedWithCooldown() {
		if(firmwareVersion.value < RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_AH.value) { // command not supported with this firmware
			return false;
		}
		SbsbMessage msg = send(new int[] { 'u', 'g'});
		if(msg != null) {
			return true;
		}
		return false;
	}

	public boolean setAdcGain(int adc, int value) {
		SbsbMessage receiveMessage = send(new int[] { 'L', 'W', adc, value});
		if(receiveMessage != null) {
			return true;
		}
		return false;
	}
	
	public boolean setAdcCurve(int adc, int value) {
		SbsbMessage receiveMessage = send(new int[] { 'J', 'W', adc, value});
		if(receiveMessage != null) {
			return true;
		}
		return false;
	}

	public boolean setCooldownTimeout(int value) {
		// Sent as an unscaled int, unlike the fixed-point settings below.
		int intValArray[] = BConversion.intToIntArray(value);
		int cmdArr[] = new int[] { 'Z', 'm', 'W' };
		int sendArr[] = concat(cmdArr, intValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readCooldownTimeout() {
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'Z', 'm', 'R'});
		if(msg != null) {
			value = BConversion.byteArrayToInt(msg.getDataBytes(), 3);
		}
		return value;
	}

	public boolean setComprFillPress(float value) {
		// Uses the same thousandths factor as the temperatures: 2.5 is sent as 2500.
		int intValArray[] = BConversion.intToIntArray((int)(value * CRCO_IFC_TEMP_SCALE_FACTOR));
		int cmdArr[] = new int[] { 'Z', 'p', 'W' };
		int sendArr[] = concat(cmdArr, intValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Float readComprFillPress() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 'Z', 'p', 'R'});
		if(msg != null) {
			// The reverse of the setter's scaling: a raw 2500 divided by 1000 gives 2.5.
			value = BConversion.byteArrayToInt(msg.getDataBytes(), 3) / CRCO_IFC_TEMP_SCALE_FACTOR;
		}
		return value;
	}
	
		
	public boolean setPreampSetpoint(float value) {
		int intValArray[] = BConversion.intToIntArray((int)(value * CRCO_IFC_TEMP_SCALE_FACTOR));
		int cmdArr[] = new int[] { 'Z', 's', 'W' };
		int sendArr[] = concat(cmdArr, intValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Float readPreampSetpoint() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 'Z', 's', 'R'});
		if(msg != null) {
			value = BConversion.byteArrayToInt(msg.getDataBytes(), 3) / CRCO_IFC_TEMP_SCALE_FACTOR;
		}
		return value;
	}
	
	public boolean setMinInsertTemp(float value) {
		int intValArray[] = BConversion.intToIntArray((int)(value * CRCO_IFC_TEMP_SCALE_FACTOR));
		int cmdArr[] = new int[] { 'Z', 't', 'W' };
		int sendArr[] = concat(cmdArr, intValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Float readMinInsertTemp() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 'Z', 't', 'R'});
		if(msg != null) {
			value = BConversion.byteArrayToInt(msg.getDataBytes(), 3) / CRCO_IFC_TEMP_SCALE_FACTOR;
		}
		return value;
	}

	public boolean setMaxInsertSetpointDefault(float value) {
		// Sent as float bytes via floatToIntArray, not as scaled fixed point.
		int floatValArray[] = BConversion.floatToIntArray(value);
		int cmdArr[] = new int[] { 't', 'W'};
		int sendArr[] = concat(cmdArr, floatValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Float readMaxInsertSetpointDefault() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 't', 'R'});
		if(msg != null) {
			// The float starts at offset 2, after the two-int command.
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 2);
		}
		return value;
	}


	public boolean setMaxAirErrorTime(int value) {
		int intValArray[] = BConversion.intToIntArray(value);
		int cmdArr[] = new int[] { 'p', 'W' };
		int sendArr[] = concat(cmdArr, intValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readMaxAirErrorTime() {
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'p', 'R'});
		if(msg != null) {
			// Uses the same 'p','R' command as readCoolAfterBreakdown, decoded as a 4-byte int
			// from offset 2.
			value = BConversion.byteArrayToInt(msg.getDataBytes(), 2);
		}
		return value;
	}


	public boolean setCoolAfterBreakdown(int value) {
		// Shares the 'p','W' code with setMaxAirErrorTime but sends one value int instead of four
		// bytes.
		SbsbMessage msg = send(new int[] { 'p', 'W', value });
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readCoolAfterBreakdown() {
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'p', 'R'});
		if(msg != null) {
			// Only element 2 is taken as the value.
			value = msg.getData()[2];
		}
		return value;
	}

	public boolean setVacPumpsAlwaysRunning(int value) {
		SbsbMessage msg = send(new int[] { 'u', 'c', 'W', value });
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readVacPumpsAlwaysRunning() {
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'u', 'c', 'R'});
		if(msg != null) {
			value = msg.getData()[3];
		}
		return value;
	}


	public boolean setProbeVacCheck(int value) {
		SbsbMessage msg = send(new int[] { 'u', 'p', 'W', value });
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readProbeVacCheck() {
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'u', 'p', 'R'});
		if(msg != null) {
			value = msg.getData()[3];
		}
		return value;
	}

	public boolean setVacCheckMaxIncRate(float value) {
		int floatValArray[] = BConversion.floatToIntArray(value);
		int cmdArr[] = new int[] { 'u', 'q', 'W'};
		int sendArr[] = concat(cmdArr, floatValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Float readVacCheckMaxIncRate() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 'u', 'q', 'R'});
		if(msg != null) {
			// The float is decoded from offset 3, after the three-int command.
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 3);
		}
		return value;
	}

	public boolean setVacCheckIncTimeout(int value) {
		int intValArray[] = BConversion.intToIntArray(value);
		int cmdArr[] = new int[] { 'u', 'r', 'W' };
		int sendArr[] = concat(cmdArr, intValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readVacCheckIncTimeout() {
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'u', 'r', 'R'});
		if(msg != null) {
			value = BConversion.byteArrayToInt(msg.getDataBytes(), 3);
		}
		return value;
	}

	public boolean setVacCheckDecTestTime(int value) {
		int intValArray[] = BConversion.intToIntArray(value);
		int cmdArr[] = new int[] { 'u', 's', 'W' };
		int sendArr[] = concat(cmdArr, intValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readVacCheckDecTestTime() {
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'u', 's', 'R'});
		if(msg != null) {
			value = BConversion.byteArrayToInt(msg.getDataBytes(), 3);
		}
		return value;
	}

	public boolean setVacCheckMaxDecRate(float value) {
		int floatValArray[] = BConversion.floatToIntArray(value);
		int cmdArr[] = new int[] { 'u', 't', 'W'};
		int sendArr[] = concat(cmdArr, floatValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Float readVacCheckMaxDecRate() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 'u', 't', 'R'});
		if(msg != null) {
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 3);
		}
		return value;
	}

	public boolean setSensorSubstitution(int value) {
		SbsbMessage msg = send(new int[] { 'u', 'h', 'W', value });
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readSensorSubstitution() {
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'u', 'h', 'R'});
		if(msg != null) {
			value = msg.getData()[3];
		}
		return value;
	}

	public Float readV5Action() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 'u', 'a', 'R'});
		if(msg != null) {
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 3);
		}
		return value;
	}

	public boolean setFlowAdjustment(int value) {
		// The gate is inverted compared with the AH checks: only firmware older than BA accepts
		// this command.
		if(firmwareVersion.value >= RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_BA.value) { // command not supported by this firmware
			return false;
		}
		SbsbMessage msg = send(new int[] {'x', 'D', 'W', value});
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readFlowAdjustment() {
		Integer value = null;
		if(firmwareVersion.value >= RetrofitCuPublicDefinitions.CrcoFirmwareVersion.FIRMWARE_VERSION_BA.value) { // command not supported by this firmware
			// On BA and newer this returns 0 rather than null.
			return 0;
		}
		SbsbMessage msg = send(new int[] { 'x', 'D', 'R'});
		if(msg != null) {
			value = msg.getData()[3];
		}
		return value;
	}

	public boolean setManualInsertSetpointEnable(int value) {
		SbsbMessage msg = send(new int[] {'x', 'k', 'W', value});
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readManualInsertSetpointEnable() {
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'x', 'k', 'R'});
		if(msg != null) {
			value = msg.getData()[3];
		}
		return value;
	}

	public boolean setManualInsertSetpointAdc(int value) {
		SbsbMessage msg = send(new int[] {'x', 'l', 'W', value});
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readManualInsertSetpointAdc() {
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'x', 'l', 'R'});
		if(msg != null) {
			value = msg.getData()[3];
		}
		return value;
	}

	public boolean setLiquefierCriticalN2LimitmV(float value) {
		int floatValArray[] = BConversion.floatToIntArray(value);
		int cmdArr[] = new int[] { 'x', 'r', 'W'};
		int sendArr[] = concat(cmdArr, floatValArray);
		boolean success = false;
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			// Success needs status element 3 to be zero, not merely a reply.
			success = (msg.getData()[3] == 0);
		}
		return success;
	}

	public Float readLiquefierCriticalN2LimitmV() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 'x', 'r', 'R'});
		if(msg != null) {
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 3);
		}
		return value;
	}

	public boolean calibrateLiquefierCriticalN2Limit() {
		SbsbMessage msg = send(new int[] { 'x', 's', 'y'});
		boolean success = false;
		if(msg != null) {
			// The reply echoes the three command bytes, so the status is byte 3.
			success = (msg.getData()[3] == 0);
		}
		return success;
	}

	public boolean setPn2CheckTimeout(int value) {
		int intValArray[] = BConversion.intToIntArray(value);
		int cmdArr[] = new int[] { 'x', 't', 'W' };
		int sendArr[] = concat(cmdArr, intValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readPn2CheckTimeout() {
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'x', 't', 'R'});
		if(msg != null) {
			value = BConversion.byteArrayToInt(msg.getDataBytes(), 3);
		}
		return value;
	}

	public boolean setManualInsertSensorErrorEnable(int value) {
		SbsbMessage msg = send(new int[] {'x', 'u', 'W', value});
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readManualInsertSensorErrorEnable() {
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'x', 'u', 'R'});
		if(msg != null) {
			value = msg.getData()[3];
		}
		return value;
	}

	public boolean setManualInsertReducedMargin(int value) {
		SbsbMessage msg = send(new int[] {'x', 'v', 'W', value});
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readManualInsertReducedMargin() {
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'x', 'v', 'R'});
		if(msg != null) {
			value = msg.getData()[3];
		}
		return value;
	}

	public boolean setMinSampleT(float value) {
		int floatValArray[] = BConversion.floatToIntArray(value);
		int cmdArr[] = new int[] { 's', 'B'};
		int sendArr[] = concat(cmdArr, floatValArray);
		boolean success = false;
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			// With a two-int command the status is element 2. Writing uses 'B' and reading uses
			// 'A', and the other sample-temperature pairs follow the same pattern with different
			// letters.
			success = (msg.getData()[2] == 0);
		}
		return success;
	}

	public Float readMinSampleT() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 's', 'A'});
		if(msg != null) {
			// The float starts at offset 2, after the two-int read command.
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 2);
		}
		return value;
	}

	public boolean setMaxSampleT(float value) {
		int floatValArray[] = BConversion.floatToIntArray(value);
		int cmdArr[] = new int[] { 's', 'D'};
		int sendArr[] = concat(cmdArr, floatValArray);
		boolean success = false;
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			success = (msg.getData()[2] == 0);
		}
		return success;
	}

	public Float readMaxSampleT() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 's', 'C'});
		if(msg != null) {
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 2);
		}
		return value;
	}

	public boolean setMinLTSampleT(float value) {
		int floatValArray[] = BConversion.floatToIntArray(value);
		int cmdArr[] = new int[] { 's', 'f'};
		int sendArr[] = concat(cmdArr, floatValArray);
		boolean success = false;
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			success = (msg.getData()[2] == 0);
		}
		return success;
	}

	public Float readMinLTSampleT() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 's', 'e'});
		if(msg != null) {
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 2);
		}
		return value;
	}

	public boolean setMaxETSampleT(float value) {
		int floatValArray[] = BConversion.floatToIntArray(value);
		int cmdArr[] = new int[] { 's', 'd'};
		int sendArr[] = concat(cmdArr, floatValArray);
		boolean success = false;
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			success = (msg.getData()[2] == 0);
		}
		return success;
	}

	public Float readMaxETSampleT() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 's', 'c'});
		if(msg != null) {
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 2);
		}
		return value;
	}

	public boolean setMinXTSampleT(float value) {
		int floatValArray[] = BConversion.floatToIntArray(value);
		int cmdArr[] = new int[] { 's', 'h'};
		int sendArr[] = concat(cmdArr, floatValArray);
		boolean success = false;
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			success = (msg.getData()[2] == 0);
		}
		return success;
	}

	public Float readMinXTSampleT() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 's', 'g'});
		if(msg != null) {
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 2);
		}
		return value;
	}

	public boolean setMaxXTSampleT(float value) {
		int floatValArray[] = BConversion.floatToIntArray(value);
		int cmdArr[] = new int[] { 's', 'j'};
		int sendArr[] = concat(cmdArr, floatValArray);
		boolean success = false;
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			success = (msg.getData()[2] == 0);
		}
		return success;
	}

	public Float readMaxXTSampleT() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 's', 'i'});
		if(msg != null) {
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 2);
		}
		return value;
	}

	public boolean setCCTimeConst(float value) {
		int floatValArray[] = BConversion.floatToIntArray(value);
		// The 'o' settings send float bytes after a three-int command and read them back from
		// offset 3.
		int cmdArr[] = new int[] { 'o', 'F', 'W'};
		int sendArr[] = concat(cmdArr, floatValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Float readCCTimeConst() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 'o', 'F', 'R'});
		if(msg != null) {
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 3);
		}
		return value;
	}

	public boolean setCCMixFactor(float value) {
		int floatValArray[] = BConversion.floatToIntArray(value);
		int cmdArr[] = new int[] { 'o', 'M', 'W'};
		int sendArr[] = concat(cmdArr, floatValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Float readCCMixFactor() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 'o', 'M', 'R'});
		if(msg != null) {
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 3);
		}
		return value;
	}

	public boolean setCCFeatureState(int value) {
		// One int carries the state; the reader returns element 3 of the reply.
		SbsbMessage msg = send(new int[] { 'o', 'S', 'W', value });
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Integer readCCFeatureState() {
		Integer value = null;
		SbsbMessage msg = send(new int[] { 'o', 'S', 'R'});
		if(msg != null) {
			value = msg.getData()[3];
		}
		return value;
	}

	public boolean setCCDelay(float value) {
		int floatValArray[] = BConversion.floatToIntArray(value);
		int cmdArr[] = new int[] { 'o', 'D', 'W'};
		int sendArr[] = concat(cmdArr, floatValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Float readCCDelay() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 'o', 'D', 'R'});
		if(msg != null) {
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 3);
		}
		return value;
	}

	public boolean setCCFactorP(float value) {
		int floatValArray[] = BConversion.floatToIntArray(value);
		int cmdArr[] = new int[] { 'o', 'P', 'W'};
		int sendArr[] = concat(cmdArr, floatValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Float readCCFactorP() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 'o', 'P', 'R'});
		if(msg != null) {
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 3);
		}
		return value;
	}

	public boolean setCCFactorI(float value) {
		int floatValArray[] = BConversion.floatToIntArray(value);
		int cmdArr[] = new int[] { 'o', 'I', 'W'};
		int sendArr[] = concat(cmdArr, floatValArray);
		SbsbMessage msg = send(sendArr);
		if(msg != null) {
			return true;
		} 
		return false;
	}

	public Float readCCFactorI() {
		Float value = null;
		SbsbMessage msg = send(new int[] { 'o', 'I', 'R'});
		if(msg != null) {
			value = BConversion.byteArrayToFloat(msg.getDataBytes(), 3);
		}
		return value;
	}
}
