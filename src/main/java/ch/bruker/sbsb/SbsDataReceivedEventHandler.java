package ch.bruker.sbsb;

import ch.bruker.util.BWaitObject;

/**
 * Utility for waiting on a SbsbMessage
 * Usage:
 * 1) After creation this Object must be in WAITING state until a message can be received. If
 * it is in processed state a message that has already been received would be immediately returned.
 * 2) Call setWaiting() to set a waiting state
 * 3) Call waitForReceivedEvent() to wait for a message. This takes up to given timeout milliseconds to return.
 * Afterwards getMsg() returns the received message or null.
 *
 */
public class SbsDataReceivedEventHandler implements SbsbDataReceivedEventHandlerIfc {
    private BWaitObject waitObject = new BWaitObject();
    private SbsbMessage msg;

    /**
     * Creates a new object and initiates the waiting state.
     */
    public SbsDataReceivedEventHandler() {
    	// Starts in the waiting state, so the first waitForReceivedEvent blocks instead of
    	// returning at once.
    	setWaiting();
    }
    
    /**
     * Sets a new waiting state and clears the last message, before the request goes out.
     */
    public void setWaiting() {
        synchronized(waitObject) {
            msg = null;
            waitObject.bSetWaiting();
        }
    }
    
    /**
     * Wait for new message event
     * 
     * @param timeout - maximum time to wait
     * @throws InterruptedException
     */
    public void waitForReceivedEvent(long timeout) throws InterruptedException {
        synchronized(waitObject) {
            // A reply that came since setWaiting() is kept; if nothing arrives before the
            // timeout, getMsg() returns null.
            waitObject.bWaitOnlyIfWaiting(timeout);
        }
    }

    public SbsbMessage getMsg() {
        synchronized(waitObject) {
            return msg;
        }

    }

    @Override
    public void handleDataReceivedEvent(SbsbMessage msg) {
        // Uses the same lock as getMsg and waitForReceivedEvent, so the stored message and the
        // notify are seen together.
        synchronized(waitObject) {
            this.msg = msg;
            waitObject.bNotify();
        }
    }
}
