package ch.bruker.util;

/**
 * A class which can be used for synchronizing threads.
 */
public class BWaitObject {
    /**
     * Waits end on this flag, not on the wakeup itself, so spurious wakeups keep a thread waiting.
     */
    private volatile boolean waiting=true;

    /**
     * Wrapper for notifyAll
     * Don't ever use notifyAll()
     */
    public synchronized void bNotifyAll() {
        // Leaves the flag set, so waiters wake, re-check and wait again unless bNotify cleared it.
        super.notifyAll();
    }

    /**
     * Wrapper for notify
     * Don't ever use notify()
     */
    public synchronized void bNotify() {
        // Clearing the flag first lets a later bWaitOnly return at once; bWait resets the flag and
        // would miss this.
        waiting = false;
        super.notify();
    }

    /**
     * Set to wait state
     */
    public synchronized void bSetWaiting() {
        waiting = true;
    }

    /**
     * Wrapper for wait.
     * Don't ever use wait()
     * @throws InterruptedException
     */
    public synchronized void bWait() throws InterruptedException {
        waiting = true;
        while (waiting) {
            super.wait();
        }
    }

    /**
     * Wrapper for wait, but does not set the wait state.
     * Don't ever use wait()
     * @throws InterruptedException
     */
    public synchronized void bWaitOnly() throws InterruptedException {
        while (waiting) {
            super.wait();
        }
    }

    /**
     * Wrapper for wait.
     * Don't ever use wait()
     * @throws InterruptedException
     */
    public synchronized boolean bWait(final long timeout) throws InterruptedException {
        // With a timeout of 0 this blocks until the next wakeup of any kind, since wait(0) has no
        // limit.
        long endTime = System.currentTimeMillis() + timeout;
        long remaining = timeout;
        waiting = true;
        do {
            // Each pass waits only for what is left, so early wakeups keep the deadline.
            super.wait(remaining);
            remaining = endTime - System.currentTimeMillis();
        } while (remaining > 0 && waiting);
        return !waiting; // returns true if bNotify was called
    }

    /**
     * Wrapper for wait, but does not set the wait state.
     * Don't ever use wait()
     * @throws InterruptedException
     */
    public synchronized boolean bWaitOnly(final long timeout) throws InterruptedException {
        long endTime = System.currentTimeMillis() + timeout;
        long remaining = timeout;
        do {
            super.wait(remaining);
            remaining = endTime - System.currentTimeMillis();
        } while (remaining > 0 && waiting);
        return !waiting; // returns true if bNotify was called
    }

    /**
     *
     * Wrapper for wait, but does not set the wait state, and does nothing if not waiting.
     * Don't ever use wait()
     * @throws InterruptedException
     */
    public synchronized boolean bWaitOnlyIfWaiting(final long timeout) throws InterruptedException {
        long endTime = System.currentTimeMillis() + timeout;
        // Checks before waiting: returns true at once if bNotify already came, and never waits for
        // a timeout of 0.
        long remaining = timeout;
        while (remaining > 0 && waiting) {
            super.wait(remaining);
            remaining = endTime - System.currentTimeMillis();
        }
        return !waiting; // returns true if bNotify was called
    }
}
