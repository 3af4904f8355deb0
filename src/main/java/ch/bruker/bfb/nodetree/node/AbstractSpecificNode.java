/*
 * Base for device-specific node wrappers. Each wrapper holds one GenericNode and forwards nearly
 * every query and command to it. Subclasses supply two decisions: how a received error is turned
 * into their own exception type, and which BfbErrorAction should follow. Hooks for initialization,
 * stopping and automatic messages have do-nothing defaults that report success. Many forwarding
 * methods are synchronized on the wrapper itself, so calls made through one wrapper are
 * serialized. Calls made directly on the GenericNode are not covered by that lock.
 */
package ch.bruker.bfb.nodetree.node;

import ch.bruker.bfb.BfbEventHandlerType;
import ch.bruker.bfb.BfbMessageEventHandlerIfc;
import ch.bruker.bfb.message.BfbErrorException;
import ch.bruker.bfb.nodetree.BfbTreePosition;
import ch.bruker.serial.SerialBaudRate;

public abstract class AbstractSpecificNode implements GenericNodeIfc
{

	private static final long serialVersionUID = -6000484185389239746L;

	/**
	 * Suggested reactions returned by getBfbErrorAction; the port values cover ports 0 to 3.
	 */
	public static enum BfbErrorAction
	{
		PASS_ON,
		RESET_NODE,
		RESET_PORT_0,
		RESET_PORT_1,
		RESET_PORT_2,
		RESET_PORT_3,
		LOG;
	}
	
	/**
	 * Public but held per instance rather than static. The one-argument constructor copies its
	 * 3000 into maxInitialisationTimeMs.
	 */
	public final long DEFAULT_MAX_INITIALISATION_TIME_MS=3000;
	/**
	 * Set only by the constructors and exposed read-only through getMaxInitialisationTimeMs.
	 */
	private long maxInitialisationTimeMs;
	/**
	 * Both default hooks for automatic messages leave this false. It is protected so subclasses
	 * can change what isAutomaticMeasurementRunning reports.
	 */
	protected boolean automaticMeasurementRunning=false;
	/**
	 * Starts out null here; NotImplementedSpecificNode fills it lazily the first time its delegate
	 * is requested.
	 */
	protected AbstractNodeDelegate specificDelegate;

    /**
     * NotImplementedSpecificNode's getBfbErrorAction casts this method's result, so an override
     * there must return the type that the cast expects.
     */
    abstract public BfbErrorException getSpecificErrorException(BfbErrorException msgError);

    abstract public BfbErrorAction getBfbErrorAction(BfbErrorException msgError);
	
	/**
	 * Every forwarding method below goes through this reference, so it must not be null.
	 */
	protected final GenericNode genericNode;

	public AbstractSpecificNode(GenericNode genericNode)
	{
		this.genericNode=genericNode;
		maxInitialisationTimeMs=DEFAULT_MAX_INITIALISATION_TIME_MS;
	}

	public AbstractSpecificNode(GenericNode genericNode,long maxInitialisationTimeMs)
	{
		this.genericNode=genericNode;
		this.maxInitialisationTimeMs=maxInitialisationTimeMs;
	}

	/**
	 * Default for nodes without a start-up sequence: reports COMPLETE at once and sends nothing to
	 * the device.
	 */
	public GenericNode.InitializeState startAndCheckInitialization()
	{
		return GenericNode.InitializeState.COMPLETE;
	}
	
	public void registerFirmwareDownloadEventHandler(BfbFirmwareEventHandlerIfc eventHandler)
	{
		genericNode.registerFirmwareDownloadEventHandler(eventHandler);
	}
	
	public void unregisterFirmwareDownloadEventHandler(BfbFirmwareEventHandlerIfc eventHandler)
	{
		genericNode.unregisterFirmwareDownloadEventHandler(eventHandler);
	}

	public final long getMaxInitialisationTimeMs()
	{
		return maxInitialisationTimeMs;
	}

	/**
	 * synchronized locks this wrapper, not genericNode, so it orders only the calls made through
	 * this wrapper. getFirmwareVersion, getStatus, isIdle and the handler methods do not take the
	 * lock.
	 */
	public final synchronized void disconnect()
	{
		genericNode.disconnect();
	}

	public final String getFirmwareVersion()
	{
		return genericNode.getFirmwareVersion();
	}

	public final synchronized String getDeviceType()
	{
		return genericNode.getDeviceType();
	}

	public final synchronized int getDeviceTypeInt()
	{
		return genericNode.getDeviceTypeInt();
	}

	public final synchronized int getSupplyCurrent24V()
	{
		return genericNode.getSupplyCurrent24V();
	}

	public final void registerEventHandler(BfbMessageEventHandlerIfc handler,BfbEventHandlerType type)
	{
		genericNode.registerEventHandler(handler,type);
	}

	public final void unregisterEventHandler(BfbMessageEventHandlerIfc handler)
	{
		genericNode.unregisterEventHandler(handler);
	}

	public final GenericNode.NodeState getStatus()
	{
		return genericNode.getStatus();
	}

	public final synchronized boolean sendCommand(int commandId)
	{
		return genericNode.sendCommand(commandId);
	}

	public final synchronized boolean sendAnyCommand(int commandId,int[] args)
	{
		return genericNode.sendAnyCommand(commandId,args);
	}

	public final synchronized int writeWatchdogTimeMilliSeconds(int watchdogTimeMilliSeconds)
	{
		return genericNode.writeWatchdogTimeMilliSeconds(watchdogTimeMilliSeconds);
	}

	public final synchronized boolean writeBaudrate(SerialBaudRate baudrate)
	{
		return genericNode.writeBaudrate(baudrate);
	}
	public final synchronized String getBis()
	{
		return genericNode.getBis();
	}

	public final synchronized String readBis()
	{
		return genericNode.readBis();
	}

	public final synchronized boolean writeBis(String bisToWrite)
	{
		return genericNode.writeBis(bisToWrite);
	}

	/**
	 * A no-op hook. Unlike disconnect, it does not forward anything to genericNode.
	 */
	public void stop()
	{
	}

	public final synchronized boolean startDownloadFirmware(byte[] firmwareData)
	{
		return genericNode.startDownloadFirmware(firmwareData);
	}

	public final synchronized String getPositionString()
	{
		return genericNode.getPositionString();
	}
	
	public final synchronized BfbTreePosition getPosition()
	{
		return genericNode.getPosition();
	}

	public final synchronized SerialBaudRate getMaxBaudrate()
	{
		return genericNode.getMaxBaudrate();
	}

	public final synchronized SerialBaudRate getCurrentBaudrate()
	{
		return genericNode.getCurrentBaudrate();
	}

	/**
	 * Returns the generic node's own delegate, not the specificDelegate field of this class.
	 */
	public GenericNodeIfc getGenericDelegate()
	{
		return genericNode.getGenericDelegate();
	}

	public boolean isIdle()
	{
		return genericNode.isIdle();
	}

	public void debugLoop(boolean start,int messageLength)
	{
		genericNode.debugLoop(start,messageLength);
	}

	public boolean debugLoopRunning()
	{
		return genericNode.debugLoopRunning();
	}

	public boolean isAutomaticMeasurementRunning()
	{
		return automaticMeasurementRunning;
	}

	/**
	 * The default starts nothing: it clears the flag, ignores force and reports success.
	 * isAutomaticMeasurementRunning therefore stays false unless a subclass overrides this method.
	 */
	public boolean startAutomaticMessages(boolean force)
	{
		automaticMeasurementRunning=false;
		// nothing done by default
		return true;
	}

	/**
	 * Mirrors startAutomaticMessages: force is ignored, the flag is cleared and true is returned.
	 */
	public boolean stopAutomaticMessages(boolean force)
	{
		automaticMeasurementRunning=false;
		// nothing done by default
		return true;
	}


}
