package ch.bruker.bfb.nodetree.node;

import ch.bruker.bfb.BfbMessageEventHandlerIfc;
import ch.bruker.bfb.nodetree.node.lmcb.LmcbIoDOPropertyId;

import java.io.Serializable;

/**
 * Interface for node specific methods of the LMCB board
 */
public interface SpecificLMCBNodeIfc extends Serializable, GenericNodeIfc {

	/**
	 * Reads analog inputs from lmcb.
	 * @param internalUse passed on to the send call of the generic node
	 */
	public void readAnalogValues(boolean internalUse);

	/**
	 * Registers a event handler that is informed when an input changes its value
	 * 
	 * @param eventHandler
	 *            the event handler that gets the signal changes
	 */
	public void registerInputStateEventHandler(BfbMessageEventHandlerIfc eventHandler);

	public void askForPeriodicalDigitalSignals();

	/**
	 * Returns true only when the answer message with the watchdog id arrives.
	 */
	boolean setLmcbWatchdog();

	/**
	 * Accepts any property id mapped in the implementation, not only the one the parameter is
	 * named after.
	 */
	boolean setDigitalIo(LmcbIoDOPropertyId lmcbioB2NotLimitMa,
			boolean b);

	public void reportBackMsgs();

	public boolean tunnelMaLimitSwitches();

	public boolean tunnelLiftLimitSwitches();

	public boolean ReportRS232TunnelMessages();

	public boolean configureRS232Communication();

	
	/**
	 * Passing false sends the same pairing with tunneling off.
	 */
	public boolean tunnelEposOutputToBreak(boolean on);
	
	boolean keepAlifePacket();
	
	/**
	 * Set by a successfully sent Maxon frame and reset only through setMaxonSent.
	 */
	public boolean getMaxonSent();
	
    public void setMaxonSent(boolean sent);
}
