/*
 * Drives the LMCB board through the generic node that the superclass holds. Each command method
 * fills an int argument array with a board command code, hands it to genericNode.send with a wait
 * behaviour (WAIT_FOR_ACK, WAIT_MS or WAIT_FOR_ANSWER_ID), and treats a non-null result as
 * success. The constructor fills a lookup from LmcbIoDOPropertyId keys to board signal ids, which
 * setDigitalIo relies on. The tunnel methods route a source input to an output signal, or pass raw
 * bytes out of an RS232 port. A synchronized flag, set by sendMaxonFrame, records that a frame
 * went out.
 */
package ch.bruker.bfb.nodetree.node;

import ch.bruker.bfb.BfbCommandBehaviour;
import ch.bruker.bfb.BfbEventHandlerType;
import ch.bruker.bfb.BfbMessageEventHandlerIfc;
import ch.bruker.bfb.message.BfbErrorException;
import ch.bruker.bfb.message.BfbMessage;
import ch.bruker.bfb.message.BfbMessageData;
import ch.bruker.bfb.nodetree.node.lmcb.LmcbIoDOPropertyId;
import ch.bruker.bfb.nodetree.node.lmcb.SendMaxonCommandsIfc;
import ch.bruker.util.BUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Node specific communication functionality of the LMCB board.
 */
public final class SpecificLMCBNode extends AbstractSpecificNode implements SpecificLMCBNodeIfc,
		SendMaxonCommandsIfc {
	// Message ids of the LMCB board
	public final static int MID_DIGITAL_SIGNALS = 145;
	/**
	 * Several message ids equal the command code that requests them: 145, 147, 163 and 32. A reply
	 * therefore comes back under the same number that was sent.
	 */
	public final static int MID_ANALOG_VALUES = 147;
	public final static int MID_SET_DIGITAL_OUTPUT = 144;
	public final static int MID_ERROR_CODE = 5;
	public final static int MID_REPORT_TUNNEL_MESSAGE = 163;
	/**
	 * setLmcbWatchdog waits for an answer carrying this id, rather than for a plain acknowledge.
	 */
	public final static int MID_SET_WATCHDOG = 32;

	// Communication command codes for the LMCB board
	public final static int CMD_GET_DIGITAL_SIGNALS = 145;
	/**
	 * This code is sent by readAnalogValues, which first registers MID_ANALOG_VALUES (the same
	 * 147) for the reply.
	 */
	public final static int GET_ANALOG_VALUES = 147;
	public final static int CMD_REPORT_BACK_MSGS = 164;
	public final static int CMD_TUNNEL_TO_RS232 = 152;
	public final static int CMD_TUNNEL_SIGNAL = 169;
	public final static int CMD_REPORT_TUNNEL_MESSAGE = 163;
	public final static int CMD_CONFIGURE_RS232 = 153;
	public final static int CMD_SET_WATCHDOG = 32;

	/**
	 * This is the single argument that askForPeriodicalDigitalSignals sends with
	 * CMD_GET_DIGITAL_SIGNALS.
	 */
	public final static int HUNDRED_MS = 10;

	// Argument values for CmdReportBackMgs
	private final static int REPORTING_ON = 1;

	// Argument values for TunnelMessage
	private final static int TUNNELING_ON = 1;
	/**
	 * Only tunnelEposOutputToBreak uses this, as the third tunnel element when its argument is
	 * false.
	 */
	private final static int TUNNELING_OFF = 0;

	/**
	 * This is the single argument sent with CMD_SET_WATCHDOG.
	 */
	private final static int WATCHDOG_SECOND = 0x000F;	

	// Argument values for CONFIGURE RS232
	public final static int RS232_PORT_MA = 0x00;
	/**
	 * Port numbers go in the first element of RS232 configure and tunnel arrays.
	 * ReportRS232TunnelMessages writes the literals 0 and 1, which equal RS232_PORT_MA and
	 * RS232_PORT_LIFT.
	 */
	public final static int RS232_PORT_LIFT = 0x01;
	/**
	 * These four values are sent, after the port number, in this order: baud rate, parity, data
	 * bits, stop bits. configureRS232Communication depends on that order.
	 */
	public final static int BAUDRATE = 17;
	public final static int NO_PARITY_BIT = 0;
	public final static int EIGHT_DATA_BITS = 8;
	public final static int ONE_STOP_BIT = 10;
	
	// Argument values for KeepAlive packet
	private final static int CMD_KEEP_ALIVE = 0;
	
	/**
	 * Integer list with the signal id's of the bfb
	 */
	public final class BfbSignalId {
		/**
		 * These ids serve three roles: the keys of ioSignal, the values of bfbSignalId, and the
		 * destination (second element) of CMD_TUNNEL_SIGNAL messages.
		 */
		public final static int LMCBIO_B2_NOT_LIMIT_MA = 0x0001;
		public final static int LMCBIO_B1_LIMIT_MA = 0x0002;
		public final static int LMCBIO_W2_REDUCED_ROCKER_PRESSURE = 0x0003;
		public final static int LMCBIO_W2_FULL_ROCKER_PRESSURE = 0x0004;
		public final static int LMCBIO_W3_MOVE_ROCKER_UP = 0x0006;
		public final static int LMCBIO_W1_MOVE_ROCKER_DOWN = 0x0007;
		public final static int LMCBIO_A1_DRIVING_PIN = 0x0008;
		public final static int LMCBIO_B_RELEASE_LIFT_BRAKE = 0x000F;
		public final static int LMCBIO_Z1_UNLOCK_Z_ROTATION = 0x0012;
		public final static int LMCBIO_Z2_LOCK_Z_ROTATION = 0x0013;

		/**
		 * tunnelMaLimitSwitches targets the motor 1 pair, and tunnelLiftLimitSwitches targets the
		 * motor 2 pair.
		 */
		public final static int LMCBIO_FORWARD_LIMIT_A_MOTOR_1 = 0x001C;
		public final static int LMCBIO_FORWARD_LIMIT_B_MOTOR_1 = 0x001D;

		public final static int LMCBIO_FORWARD_LIMIT_A_MOTOR_2 = 0x001E;
		public final static int LMCBIO_FORWARD_LIMIT_B_MOTOR_2 = 0x001F;
	}

	/**
	 * Inputs that are returned by the digital input tunnel message
	 */
	public final class TunneledDigitalInputs {
		/**
		 * These source ids fill the first element of a CMD_TUNNEL_SIGNAL array, ahead of the
		 * destination signal id and the on/off flag.
		 */
		public final static int SOURCE_INPUT_1_MAGIC_ANGLE_HOME = 0x00000005;
		public final static int SOURCE_INPUT_2_MAGIC_ANGLE_END_POSITION = 0x00000006;
		public final static int SOURCE_INPUT_1_LIFT_UP = 0x0000000C;
		public final static int SOURCE_INPUT_2_LIFT_DOWN = 0x00000012;
		/**
		 * tunnelEposOutputToBreak tunnels this source to LMCBIO_B_RELEASE_LIFT_BRAKE.
		 */
		public final static int SOURCE_INPUT_MOTOR_2_ACTIVE = 0x00001;
		public final static int SOURCE_INPUT_MOTOR_1_ACTIVE = 0x0001A; // 26
		public final static int SOURCE_INPUT_MOTOR_2_OVERCURRENT = 0x0001D;
	}

	/**
	 * Map where the signal id is connected with the local message field
	 */
	private final Map<LmcbIoDOPropertyId, Integer> bfbSignalId = new HashMap<LmcbIoDOPropertyId, Integer>();

	/**
	 * Map that holds all signals with their initial value.
	 */
	private final Map<Integer, Boolean> ioSignal = new HashMap<Integer, Boolean>();

	/**
	 * Indicates whether at least one signal was changed.
	 */
	private boolean hasChange = false;

	/**
	 * Message send to LMCB commands
	 */
	private final int[] message = new int[2];

	/**
	 * Tunnel message used for the limit switch signals
	 */
	private final int[] tunnelmessage = new int[3];

	/**
	 * Tunnel message for the lift brake output
	 */
	private final int[] tunnelMessageMotorActive = new int[3];

	private final int[] tunnelRs232Message = new int[2];

	/**
	 * Only setMaxonSent writes this, and only getMaxonSent reads it, both synchronized.
	 * sendMaxonFrame sets it true when a send succeeds; nothing in this class sets it back to
	 * false except an outside call to setMaxonSent.
	 */
	private boolean maxonSent;

	/**
	 * sendMaxonFrame stamps this after every send, whether or not the send succeeded.
	 */
	private long lastSentTime;

	/**
	 * @param genericNode
	 *            The generic node of this communication
	 */
	public SpecificLMCBNode(final GenericNode genericNode) {
		super(genericNode);

		// These are fourteen one-to-one pairs, each key naming the same-named BfbSignalId
		// constant. setDigitalIo can only address ids put here.
		bfbSignalId.put(LmcbIoDOPropertyId.LMCBIO_B2_NOT_LIMIT_MA, BfbSignalId.LMCBIO_B2_NOT_LIMIT_MA);
		bfbSignalId.put(LmcbIoDOPropertyId.LMCBIO_B1_LIMIT_MA, BfbSignalId.LMCBIO_B1_LIMIT_MA);
		bfbSignalId.put(LmcbIoDOPropertyId.LMCBIO_W2_REDUCED_ROCKER_PRESSURE,
				BfbSignalId.LMCBIO_W2_REDUCED_ROCKER_PRESSURE);
		bfbSignalId
				.put(LmcbIoDOPropertyId.LMCBIO_W2_FULL_ROCKER_PRESSURE, BfbSignalId.LMCBIO_W2_FULL_ROCKER_PRESSURE);
		bfbSignalId.put(LmcbIoDOPropertyId.LMCBIO_W3_MOVE_ROCKER_UP, BfbSignalId.LMCBIO_W3_MOVE_ROCKER_UP);
		bfbSignalId.put(LmcbIoDOPropertyId.LMCBIO_W1_MOVE_ROCKER_DOWN, BfbSignalId.LMCBIO_W1_MOVE_ROCKER_DOWN);
		bfbSignalId.put(LmcbIoDOPropertyId.LMCBIO_A1_DRIVING_PIN, BfbSignalId.LMCBIO_A1_DRIVING_PIN);
		bfbSignalId.put(LmcbIoDOPropertyId.LMCBIO_B_RELEASE_LIFT_BRAKE, BfbSignalId.LMCBIO_B_RELEASE_LIFT_BRAKE);
		bfbSignalId.put(LmcbIoDOPropertyId.LMCBIO_Z1_UNLOCK_Z_ROTATION, BfbSignalId.LMCBIO_Z1_UNLOCK_Z_ROTATION);
		bfbSignalId.put(LmcbIoDOPropertyId.LMCBIO_Z2_LOCK_Z_ROTATION, BfbSignalId.LMCBIO_Z2_LOCK_Z_ROTATION);

		bfbSignalId.put(LmcbIoDOPropertyId.LMCBIO_FORWARD_LIMIT_A_MOTOR_1,
				BfbSignalId.LMCBIO_FORWARD_LIMIT_A_MOTOR_1);
		bfbSignalId.put(LmcbIoDOPropertyId.LMCBIO_FORWARD_LIMIT_B_MOTOR_1,
				BfbSignalId.LMCBIO_FORWARD_LIMIT_B_MOTOR_1);

		bfbSignalId.put(LmcbIoDOPropertyId.LMCBIO_FORWARD_LIMIT_A_MOTOR_2,
				BfbSignalId.LMCBIO_FORWARD_LIMIT_A_MOTOR_2);
		bfbSignalId.put(LmcbIoDOPropertyId.LMCBIO_FORWARD_LIMIT_B_MOTOR_2,
				BfbSignalId.LMCBIO_FORWARD_LIMIT_B_MOTOR_2);

		// The same fourteen signal ids get a starting state. Every state is false except
		// LMCBIO_A1_DRIVING_PIN, which starts true.
		ioSignal.put(BfbSignalId.LMCBIO_B2_NOT_LIMIT_MA, false);
		ioSignal.put(BfbSignalId.LMCBIO_B1_LIMIT_MA, false);
		ioSignal.put(BfbSignalId.LMCBIO_W2_REDUCED_ROCKER_PRESSURE, false);
		ioSignal.put(BfbSignalId.LMCBIO_W2_FULL_ROCKER_PRESSURE, false);
		ioSignal.put(BfbSignalId.LMCBIO_W3_MOVE_ROCKER_UP, false);
		ioSignal.put(BfbSignalId.LMCBIO_W1_MOVE_ROCKER_DOWN, false);
		ioSignal.put(BfbSignalId.LMCBIO_A1_DRIVING_PIN, true);
		ioSignal.put(BfbSignalId.LMCBIO_B_RELEASE_LIFT_BRAKE, false);
		ioSignal.put(BfbSignalId.LMCBIO_Z1_UNLOCK_Z_ROTATION, false);
		ioSignal.put(BfbSignalId.LMCBIO_Z2_LOCK_Z_ROTATION, false);
		ioSignal.put(BfbSignalId.LMCBIO_FORWARD_LIMIT_A_MOTOR_1, false);
		ioSignal.put(BfbSignalId.LMCBIO_FORWARD_LIMIT_B_MOTOR_1, false);
		ioSignal.put(BfbSignalId.LMCBIO_FORWARD_LIMIT_A_MOTOR_2, false);
		ioSignal.put(BfbSignalId.LMCBIO_FORWARD_LIMIT_B_MOTOR_2, false);


	}

    /**
     * Setter and getter synchronize on this node, so a value written on one thread is visible to
     * the other thread.
     */
    @Override
	public synchronized void setMaxonSent(final boolean sent) {
		maxonSent = sent;
	}

    @Override
	public synchronized boolean getMaxonSent() {
		return maxonSent;
	}

	
	/**
	 * This returns null whatever exception is passed in.
	 */
	@Override
	public BfbErrorException getSpecificErrorException(final BfbErrorException generalException) {
		// No special error treatment is currently needed
		return null;
	}

	/**
	 * Every error, whatever its content, is mapped to LOG.
	 */
	@Override
	public BfbErrorAction getBfbErrorAction(final BfbErrorException generalException) {
		return BfbErrorAction.LOG;
	}

	@Override
	public void readAnalogValues(final boolean internalUse) {
		// The reply id is registered before the request is sent, so it is already registered when
		// the board answers. internalUse is passed on unchanged to send.
		this.genericNode.registerExpectedAutoMessageId(MID_ANALOG_VALUES);
		this.genericNode.send(new BfbMessage(new BfbMessageData(GET_ANALOG_VALUES)), new BfbCommandBehaviour(
				BfbCommandBehaviour.Behaviour.WAIT_MS, false), internalUse);
	}

	/**
	 * Registers the event handler for the digital signal, analog value, error,
	 * tunnel report and watchdog messages
	 * 
	 * @param eventHandler
	 *            the event handler to be informed about changes
	 */
	@Override
	public void registerInputStateEventHandler(final BfbMessageEventHandlerIfc eventHandler) {
		// One handler is subscribed to five message ids: digital signals, analog values, error
		// code, tunnel report and watchdog. Only the tunnel report id is also registered as an
		// expected auto message here. The digital and analog ids are registered by
		// askForPeriodicalDigitalSignals and readAnalogValues.
		final BfbEventHandlerType eventHandlerTypeSignals = new BfbEventHandlerType(MID_DIGITAL_SIGNALS);
		this.genericNode.registerEventHandler(eventHandler, eventHandlerTypeSignals);

		final BfbEventHandlerType eventHandlerTypeAnalog = new BfbEventHandlerType(MID_ANALOG_VALUES);
		this.genericNode.registerEventHandler(eventHandler, eventHandlerTypeAnalog);

		final BfbEventHandlerType eventHandlerTypeError = new BfbEventHandlerType(MID_ERROR_CODE);
		this.genericNode.registerEventHandler(eventHandler, eventHandlerTypeError);

		final BfbEventHandlerType eventHandlerTypeMaxon = new BfbEventHandlerType(MID_REPORT_TUNNEL_MESSAGE);
		this.genericNode.registerEventHandler(eventHandler, eventHandlerTypeMaxon);

		this.genericNode.registerExpectedAutoMessageId(MID_REPORT_TUNNEL_MESSAGE);

		final BfbEventHandlerType eventHandlerTypeWatchdog = new BfbEventHandlerType(MID_SET_WATCHDOG);
		this.genericNode.registerEventHandler(eventHandler, eventHandlerTypeWatchdog);

	}

	@Override
	public void askForPeriodicalDigitalSignals() {
		// The id is registered before the request, as in readAnalogValues. The send result is not
		// checked, so a missing acknowledge gives no signal to the caller.
		this.genericNode.registerExpectedAutoMessageId(SpecificLMCBNode.MID_DIGITAL_SIGNALS);
		this.genericNode.send(
				new BfbMessage(new BfbMessageData(SpecificLMCBNode.CMD_GET_DIGITAL_SIGNALS, HUNDRED_MS)),
				new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, false), false);
	}

	@Override
	public void reportBackMsgs() {
		// This uses the two-argument send. The returned data is dropped, so the caller learns
		// nothing of failure.
		this.genericNode.send(
				new BfbMessage(new BfbMessageData(SpecificLMCBNode.CMD_REPORT_BACK_MSGS, REPORTING_ON)),
				new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true));
	}

	@Override
	public boolean setDigitalIo(final LmcbIoDOPropertyId id, final boolean state) {
		// id must be one of the fourteen keys put in the constructor. For any other id, get
		// returns null and intValue throws NullPointerException. Example:
		// LMCBIO_B_RELEASE_LIFT_BRAKE with state true fills message as [15, 1]. The message field
		// is refilled on every call.
		this.message[0] = this.bfbSignalId.get(id).intValue();
		this.message[1] = state ? 1 : 0;

		final BfbMessageData data = this.genericNode.send(
				new BfbMessage(new BfbMessageData(SpecificLMCBNode.MID_SET_DIGITAL_OUTPUT, this.message)),
				new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true));
		if (data != null) {
			return true;
		}

		return false;
	}

	@Override
	public boolean tunnelMaLimitSwitches() {
		// Two tunnel routes are set up: [5, 28, 1] routes the MA home input to
		// LMCBIO_FORWARD_LIMIT_A_MOTOR_1, and [6, 29, 1] routes the end-position input to the B
		// limit. The second is sent even if the first fails. The method returns true only when
		// both sends return data.
		boolean tunnelmsg1 = false;
		boolean tunnelmsg2 = false;

		this.tunnelmessage[0] = TunneledDigitalInputs.SOURCE_INPUT_1_MAGIC_ANGLE_HOME;
		this.tunnelmessage[1] = BfbSignalId.LMCBIO_FORWARD_LIMIT_A_MOTOR_1;
		this.tunnelmessage[2] = TUNNELING_ON;
		final BfbMessageData data = this.genericNode.send(
				new BfbMessage(new BfbMessageData(SpecificLMCBNode.CMD_TUNNEL_SIGNAL, this.tunnelmessage)),
				new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true));

		if (data != null) {
			BUtil.println("SpecificLMCBNode.tunnelSignals message 1 was sent ");
			tunnelmsg1 = true;
		}

		else {
			BUtil.println("SpecificLMCBNode.tunnelSignals message 1 was NOT sent ");
		}

		// The same tunnelmessage array is refilled in place for the second route.
		// tunnelLiftLimitSwitches fills this array too.
		this.tunnelmessage[0] = TunneledDigitalInputs.SOURCE_INPUT_2_MAGIC_ANGLE_END_POSITION;
		this.tunnelmessage[1] = BfbSignalId.LMCBIO_FORWARD_LIMIT_B_MOTOR_1;
		this.tunnelmessage[2] = TUNNELING_ON;
		final BfbMessageData data2 = this.genericNode.send(
				new BfbMessage(new BfbMessageData(SpecificLMCBNode.CMD_TUNNEL_SIGNAL, this.tunnelmessage)),
				new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true));
		if (data2 != null) {
			BUtil.println("SpecificLMCBNode.tunnelSignals message 2 was sent ");
			tunnelmsg2 = true;
		}

		else {
			BUtil.println("SpecificLMCBNode.tunnelSignals message 2 was NOT sent ");

		}
		
		
		if (tunnelmsg1 == true && tunnelmsg2 == true) {
			return true;
		}
		return false;
	}

	@Override
	public boolean configureRS232Communication() {

		// This local array hides the message field. The lift port is configured first as [1, 17,
		// 0, 8, 10]. Then only element 0 changes, giving [0, 17, 0, 8, 10] for the MA port.
		final int[] message = new int[5];
		message[0] = RS232_PORT_LIFT;
		message[1] = BAUDRATE;
		message[2] = NO_PARITY_BIT;
		message[3] = EIGHT_DATA_BITS;
		message[4] = ONE_STOP_BIT;

		final BfbMessageData dataLift = this.genericNode.send(new BfbMessage(new BfbMessageData(
				SpecificLMCBNode.CMD_CONFIGURE_RS232, message)), new BfbCommandBehaviour(
				BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true));

		// set port Number to MA
		message[0] = RS232_PORT_MA;

		final BfbMessageData dataMa = this.genericNode.send(new BfbMessage(new BfbMessageData(
				SpecificLMCBNode.CMD_CONFIGURE_RS232, message)), new BfbCommandBehaviour(
				BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true));

		// Both ports are always sent. The result is true only if both sends returned data.
		if (dataLift != null && dataMa != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean ReportRS232TunnelMessages() {

		boolean reportTunnelMsg1 = false;
		boolean reportTunnelMsg2 = false;

		// Code 163 is sent once per port: [0, 1] first, then [1, 1]. Element 1 stays 1 (reporting
		// on) for both sends. The log line and the true result both require both sends to succeed.
		final int[] message = new int[2];
		message[1] = 1; // report back 1 = on, 0 =off;
		// set port 0 for MA Controller
		message[0] = 0;

		final BfbMessageData data1 = this.genericNode.send(new BfbMessage(new BfbMessageData(
				SpecificLMCBNode.MID_REPORT_TUNNEL_MESSAGE, message)), new BfbCommandBehaviour(
				BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true));
		if (data1 != null) {
			reportTunnelMsg1 = true;
		}

		message[0] = 1;
		final BfbMessageData data2 = this.genericNode.send(new BfbMessage(new BfbMessageData(
				SpecificLMCBNode.MID_REPORT_TUNNEL_MESSAGE, message)), new BfbCommandBehaviour(
				BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true));
		if (data2 != null) {
			reportTunnelMsg2 = true;
		}

		if (reportTunnelMsg1 && reportTunnelMsg2) {
			BUtil.println("SpecificLMCBNode.ReportRS232TunnelMessages() reporting is on for Port 0 and 1 ");
		}
		if (reportTunnelMsg1 && reportTunnelMsg2) {
			return true;
		}
		return false;

	}

	@Override
	public boolean sendMaxonOpCode() {

		final int[] sendByte = new int[2];
		sendByte[0] = RS232_PORT_MA;
		// The array is the port number followed by one byte, which CMD_TUNNEL_TO_RS232 passes out
		// of that port.
		sendByte[1] = 16; // op code 0x10

		final BfbMessageData data = this.genericNode.send(
				new BfbMessage(new BfbMessageData(SpecificLMCBNode.CMD_TUNNEL_TO_RS232, sendByte)),
				new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true));
		if (data != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean sendMaxonControllerCommand(final int value) {
		// The array is the MA port number followed by the seven payload bytes as listed, sent
		// through CMD_TUNNEL_TO_RS232 like sendMaxonOpCode.
		final int[] command = new int[8];

		command[0] = RS232_PORT_MA;

		command[1] = 0x01;
		command[2] = 65;
		command[3] = 96;
		command[4] = 0x00;
		command[5] = 0x01;
		command[6] = 0xAB;
		command[7] = 0xF0;

		final BfbMessageData data = this.genericNode.send(
				new BfbMessage(new BfbMessageData(SpecificLMCBNode.CMD_TUNNEL_TO_RS232, command)),
				new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true));

		if (data != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean sendAck() {
		// The same tunnel path as sendMaxonOpCode is used, carrying the single byte 79 after the
		// port number.
		final int[] command = new int[2];

		command[0] = RS232_PORT_MA;
		command[1] = 79;

		final BfbMessageData data = this.genericNode.send(
				new BfbMessage(new BfbMessageData(SpecificLMCBNode.CMD_TUNNEL_TO_RS232, command)),
				new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true));

		if (data != null) {
			return true;
		}
		return false;
	}

   @Override
	public boolean sendMaxonFrame(final BfbMessageData message) {

		// The caller supplies the whole message data, command code included, and it is sent as
		// given. The timestamp is taken after send returns, for success and failure alike.
		final BfbMessageData data = this.genericNode.send(new BfbMessage(message), new BfbCommandBehaviour(
				BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true));
		
		lastSentTime = System.currentTimeMillis();
		
		if (data != null) {
			setMaxonSent(true);
			return true;
		}

		return false;

	}

	/**
	 * Tunnels the motor 2 active input to the lift brake release output
	 * 
	 * @param on
	 *            true switches the tunneling on, false switches it off
	 * @return true if the message was acknowledged
	 */
	@Override
	public boolean tunnelEposOutputToBreak(final boolean on) {

		// This uses its own array, so it does not disturb tunnelmessage, which the limit-switch
		// methods share. Example: on false gives [1, 15, 0]; on true gives [1, 15, 1].
		tunnelMessageMotorActive[0] = TunneledDigitalInputs.SOURCE_INPUT_MOTOR_2_ACTIVE;
		tunnelMessageMotorActive[1] = BfbSignalId.LMCBIO_B_RELEASE_LIFT_BRAKE;

		if (on == true) {
			tunnelMessageMotorActive[2] = TUNNELING_ON;
		} else {
			tunnelMessageMotorActive[2] = TUNNELING_OFF;

		}

		final BfbMessageData data = this.genericNode.send(
				new BfbMessage(new BfbMessageData(SpecificLMCBNode.CMD_TUNNEL_SIGNAL, tunnelMessageMotorActive)),
				new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true));

		if (data != null) {
			BUtil.println("SpecificLMCBNode.tunnelLiftMotorActiveToBreak() was sent ");
		}

		else {
			BUtil.println("SpecificLMCBNode.tunnelLiftMotorActiveToBreak() was NOT sent ");
		}
		
		if (data != null) {
			return true;
		}

		return false;
	}

	@Override
	public boolean tunnelLiftLimitSwitches() {

		boolean tunnelmsg1 = false;
		boolean tunnelmsg2 = false;

		// This mirrors tunnelMaLimitSwitches with the lift inputs: [12, 30, 1] for lift up to the
		// motor 2 A limit, then [18, 31, 1] for lift down to the B limit. Both are always sent,
		// and the result is true only if both succeed.
		this.tunnelmessage[0] = TunneledDigitalInputs.SOURCE_INPUT_1_LIFT_UP;
		this.tunnelmessage[1] = BfbSignalId.LMCBIO_FORWARD_LIMIT_A_MOTOR_2;
		this.tunnelmessage[2] = TUNNELING_ON;
		final BfbMessageData data = this.genericNode.send(
				new BfbMessage(new BfbMessageData(SpecificLMCBNode.CMD_TUNNEL_SIGNAL, this.tunnelmessage)),
				new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true));

		if (data != null) {
			BUtil.println("SpecificLMCBNode.tunnelSignals message 1 was sent ");
			tunnelmsg1 = true;
		}

		else {
			BUtil.println("SpecificLMCBNode.tunnelSignals message 1 was NOT sent ");
		}

		this.tunnelmessage[0] = TunneledDigitalInputs.SOURCE_INPUT_2_LIFT_DOWN;
		this.tunnelmessage[1] = BfbSignalId.LMCBIO_FORWARD_LIMIT_B_MOTOR_2;
		this.tunnelmessage[2] = TUNNELING_ON;
		final BfbMessageData data2 = this.genericNode.send(
				new BfbMessage(new BfbMessageData(SpecificLMCBNode.CMD_TUNNEL_SIGNAL, this.tunnelmessage)),
				new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true));
		if (data2 != null) {
			BUtil.println("SpecificLMCBNode.tunnelSignals message 2 was sent ");
			tunnelmsg2 = true;
		}

		else {
			BUtil.println("SpecificLMCBNode.tunnelSignals message 2 was NOT sent ");

		}
		if (tunnelmsg1 == true && tunnelmsg2 == true) {
			return true;
		}
		return false;
	}

   @Override
	public boolean setLmcbWatchdog() {

		final int message = WATCHDOG_SECOND;
		
		// Argument 15 is sent. Success depends on an answer carrying MID_SET_WATCHDOG (32)
		// arriving, not on a plain acknowledge.
		final BfbMessageData data = this.genericNode.send(new BfbMessage(new BfbMessageData(SpecificLMCBNode.CMD_SET_WATCHDOG, WATCHDOG_SECOND)),
				new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ANSWER_ID, SpecificLMCBNode.MID_SET_WATCHDOG, false));
		
		if (data != null) {
			return true;
		}
		
		return false;		
	}

   @Override
	public boolean keepAlifePacket() {
		
	  // Command code 0 is sent with no arguments, using WAIT_MS. Any non-null result counts as the
	  // board being alive.
	  final BfbMessageData data = this.genericNode.send(new BfbMessage(new BfbMessageData(SpecificLMCBNode.CMD_KEEP_ALIVE)),
				new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_MS, false));
		
		if (data != null) {
			return true;
		}
		
		return false;
	}

}
