/*
 * Contract for sending one SbsbMessage; write failures surface as IOException.
 */
package ch.bruker.sbsb;

import java.io.IOException;

public interface SbsbMessageTransmitterIfc {

	void send(SbsbMessage message) throws IOException;

}
