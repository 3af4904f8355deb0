package ch.bruker.sbsb;

import ch.bruker.serial.ComPortHandler;
import ch.bruker.serial.SerialBaudRate;
import ch.bruker.serial.SerialConnection;

import java.io.IOException;

/**
 * This class handles the connection to a physical SetBacksideBus device. It creates the SerialConnection and
 * the SbsbMessageReceiver. It also deals with some easy communication including:
 * <p>
 * <ul>
 * <li> sending requests and waiting for the response to them.
 * <li> re-establishing the SerialConnection if it could not be newly created on the first try.
 * </ul>
 * 
 */
public class SbsbDevice {
    /**
     * OK after a reply; SBSB_DEVICE_COM_ERROR when an OK device stops replying; ADAPTER_COM_ERROR
     * when the serial link itself fails.
     */
    public enum SbsbComStatus {
        OK,
        ADAPTER_COM_ERROR,
        SBSB_DEVICE_COM_ERROR
    };

    /**The address of this SbsbDevice*/
    protected final int address;
    
    /**The device identifier of this SbsbDevice, this number has to match between Firmware und Software*/
    protected final int deviceIdentifier;
    
    /**A reference to the SbsbMessageReceiver. It has to be informed, when a new message is expected by using the setWaiting()-Method. A new incoming message is indicated by a notify() on this handler.*/
    protected SbsDataReceivedEventHandler sbsDataReceivedEventHandler;
    
    /**Dispenser for the payload of a SbsbMessage*/
    protected SbsbMessageTransmitter sbsbMessageTransmitter;
    
    /**A Receiver thread for incoming SbsbMessages*/
    protected SbsbMessageReceiver sbsbMessageReceiver;
    
    /**The serial connection of this device, it is passed to the SbsbMessageReceiver*/
    protected SerialConnection serialConnection;
    
    /**The current SbsbComStatus of this SbsbDevice, it is updated in the periodicalCheckPerSecond()-Method*/
    protected SbsbComStatus comStatus;
    
    /**Tells the transmit()-Method how long to wait for the answer of the device.*/
    protected long receiveTimeout = SbsbUtil.SBS_RECEIVE_TIMEOUT_MS;

    /**
     * Instantiates a new sbsb device.
     *
     * @param address the address of this, using Constants.sbsbAdrXXX
     * @param deviceIdentifier the device identifier, using Constants.sbsdIdentXXX
     */
    public SbsbDevice(int address, int deviceIdentifier) {
        this.address = address;
        this.deviceIdentifier = deviceIdentifier;
        // Starts as an adapter error with adapterComErrorCnt 0, so the first
        // periodicalCheckPerSecond call opens the serial connection (0 % 30 == 0).
        comStatus = SbsbComStatus.ADAPTER_COM_ERROR;
        serialConnection = new SerialConnection(ComPortHandler.rs232, SerialBaudRate.BAUDRATE_9600);
        sbsbMessageTransmitter = new SbsbMessageTransmitter(serialConnection);
        sbsDataReceivedEventHandler = new SbsDataReceivedEventHandler();
        // Transmitter and receiver share one connection; the receiver delivers to the same handler
        // that transmit() waits on.
        sbsbMessageReceiver = new SbsbMessageReceiver(serialConnection, sbsDataReceivedEventHandler);
    }

    /**
     * This method starts the SbsbMessageReceiver. After the start it regularly tries to build up the serial
     * connection in the Method synchronized void periodicalCheckPerSecond().
     * 
     * @see SbsbDevice#periodicalCheckPerSecond()
     */
    public void initialize() {
        // Thread.start() may be called only once, so a second initialize() throws
        // IllegalThreadStateException.
        sbsbMessageReceiver.start();
        comStatus = SbsbComStatus.ADAPTER_COM_ERROR;
    }

    /**
     * Shuts down the receiver thread of this device.
     */
    public void shutdown() {
        try {
            sbsbMessageReceiver.stopThread();
            serialConnection.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These count calls of periodicalCheckPerSecond; at one call per second they count seconds.
     */
    int errorCnt = 0;
    int adapterComErrorCnt = 0;

    /**
     * By calling this method regularly the serial connection is (re-)established.
     * 
     * This method should be called directly after the initialize() method.
     * 
     * A device communication error lasting 60 calls turns into an adapter communication error.
     * On an adapter communication error the serial connection is reset every 30 calls.
     */
    public synchronized void periodicalCheckPerSecond() {
    	// COM Error occurred in SbsbMessageReceiver
        if (!sbsbMessageReceiver.isOk()) {
            // isOk() clears the receiver's error flag, so each receiver error is seen by one call
            // only.
            comStatus = SbsbComStatus.ADAPTER_COM_ERROR;
        } else {
            // Keine COM Errors -> stets 60s warten bevor Fehler gekillt wird
            if (comStatus == SbsbComStatus.OK) {
                errorCnt = 0;
            }
        }
        if (comStatus == SbsbComStatus.SBSB_DEVICE_COM_ERROR) {
            errorCnt++;
            // After 60 calls in device error it escalates; resetting adapterComErrorCnt to 0 makes
            // the reset below run in the same call.
            if (errorCnt >= 60) { // 60s
                adapterComErrorCnt = 0;
                comStatus = SbsbComStatus.ADAPTER_COM_ERROR;
            }
        }
        if (comStatus == SbsbComStatus.ADAPTER_COM_ERROR) {
            // alle 30s nochmals Periode versuchen neu aufzustarten
            if (adapterComErrorCnt % 30 == 0) {
                try {
                    errorCnt = 0;
                    adapterComErrorCnt = 0;
                    serialConnection.resetConnection(0);
                    sbsbMessageReceiver.setName("SbsbMessageReceiver " + serialConnection.getPortName());
                    // Set as soon as the reset returns; a later transmit with no reply lowers it
                    // to SBSB_DEVICE_COM_ERROR.
                    comStatus = SbsbComStatus.OK;
                } catch (InterruptedException x) {
                    // Restores the interrupt flag; the status stays ADAPTER_COM_ERROR until a
                    // later attempt.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adapterComErrorCnt++;
        }
    }

    /**
     * @return the current SbsbComStatus, it is updated in the periodicalCheckPerSecond()-Method
     */
    public synchronized SbsbComStatus getComStatus() {
        return comStatus;
    }

    /**
     * Sets the receive timeout.
     *
     * @param timeout the new receive timeout
     */
    protected synchronized void setReceiveTimeout(long timeout) {
        this.receiveTimeout = timeout;
    }

    /**
     * Reset the receive timeout.
     */
    protected synchronized void resetReceiveTimeout() {
        this.receiveTimeout = SbsbUtil.SBS_RECEIVE_TIMEOUT_MS;
    }

    /**
     * Sends a message to a SbsbDevice with usage of the deviceIdentifier and the address which 
     * was specified at creation time of this device.
     *
     * @param data the data
     * @return the sbs package
     */
    protected synchronized SbsbMessage transmit(int[] data) {
        SbsbMessage returnMsg = transmit(new SbsbMessage(address, deviceIdentifier, data));
        if (returnMsg == null) {
            // A missing reply only downgrades an OK link; an existing adapter error is kept.
            if (comStatus == SbsbComStatus.OK) {
                comStatus = SbsbComStatus.SBSB_DEVICE_COM_ERROR;
            }
        } else {
            // Any reply counts as recovery, whatever the previous status.
            if (comStatus != SbsbComStatus.OK) {
                comStatus = SbsbComStatus.OK;
            }
        }
        return returnMsg;
    }

    /**
     * Informs the SbsbMessageReceiver that now a response must be upcoming, then the SbsbMessage is transmitted and afterwards
     * the transmit()-Method waits for the response. If the timeout for the response expires before it arrives, the call returns
     * with null.
     *
     * @param messageToSend the message to send
     * @return the answer from the SbsbDevice, waits with timeout of receiveTimeout
     */
    protected synchronized SbsbMessage transmit(SbsbMessage messageToSend) {
        // Armed before sending, since the reply may arrive before waitForReceivedEvent is reached.
        sbsDataReceivedEventHandler.setWaiting();
        try {
        	// COM Error occurred in SbsbMessageTransmitter -> like timeout
            sbsbMessageTransmitter.send(messageToSend);
        } catch (NullPointerException nex) {
            // A send failure counts as an adapter failure and returns null without waiting.
            comStatus = SbsbComStatus.ADAPTER_COM_ERROR;
            return null;
        } catch (IOException e) {
            comStatus = SbsbComStatus.ADAPTER_COM_ERROR;
            return null;
        }
        try {
            sbsDataReceivedEventHandler.waitForReceivedEvent(receiveTimeout);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early; the flag is restored and whatever message is
            // stored is returned.
            Thread.currentThread().interrupt();
        }
        // null when no reply came within receiveTimeout.
        return sbsDataReceivedEventHandler.getMsg();
    }
}
