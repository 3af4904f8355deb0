package ch.bruker.jac.logic;

import java.util.Timer;

/**
 * A named timer of the program.
 */
public class BTimer extends Timer {

    /**
     * @param name the name of the timer's thread
     * @param isDaemon whether that thread is a daemon
     */
    public BTimer(String name, boolean isDaemon) {
        super(name, isDaemon);
    }
}
