package ch.bruker.sbsb;

/**
 * Implemented by the consumer that receives each parsed, checksum-valid message from
 * SbsbMessageReceiver.
 */
public interface SbsbDataReceivedEventHandlerIfc {
	/**
	 * Handle the event of a received message.
	 * 
	 * @param msg
	 */
	public void handleDataReceivedEvent(SbsbMessage msg); 
}
