/*
 * Callbacks for CRCO traffic: raw status bytes, a missing status message, and log text.
 */
package ch.bruker.sbsb.crco;

public interface CrcoMessageReceivedHandlerIfc {

	public void handleCrcoStatusMessageReceived(byte[] statusMessage);

	public void handleNoCrcoStatusMessageReceived();

	public void handleLogMessageReceived(String logText);
}
