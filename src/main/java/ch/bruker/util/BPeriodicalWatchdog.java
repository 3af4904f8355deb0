package ch.bruker.util;

/**
 * Counts failing periods, not wall-clock time: a condition is in error once it has failed for
 * more periods than the timeout.
 */
public class BPeriodicalWatchdog {

    private int timeoutPeriods;

    private int elapsedPeriods = 0;

    /**
     * @param timeoutPeriods the number of failing periods that are still tolerated
     */
    public BPeriodicalWatchdog(int timeoutPeriods) {
        this.timeoutPeriods = timeoutPeriods;
    }

    /**
     * @param timeoutPeriods the number of failing periods that are still tolerated
     */
    public synchronized void setTimeoutPeriods(int timeoutPeriods) {
        this.timeoutPeriods = timeoutPeriods;
    }

    /**
     * @return the number of failing periods that are still tolerated
     */
    public synchronized int getTimeoutPeriods() {
        return timeoutPeriods;
    }

    /**
     * @return the failing periods counted since the last reset
     */
    public synchronized int getElapsedPeriods() {
        return elapsedPeriods;
    }

    /**
     * Starts counting from zero again.
     */
    public synchronized void reset() {
        elapsedPeriods = 0;
    }

    /**
     * Counts one failing period.
     *
     * @return true while the counted periods do not exceed the timeout
     */
    public synchronized boolean countAndCheck() {
        if (elapsedPeriods < Integer.MAX_VALUE) {
            elapsedPeriods++;
        }
        return elapsedPeriods <= timeoutPeriods;
    }
}
