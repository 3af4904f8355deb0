package ch.bruker.jac.config;

/**
 * The real time as written by the MICS client, which also tells whether it has written since
 * the last look.
 */
public class MicsRealTimeGmtParameter extends RealTimeGmtParameter {
    private static final long serialVersionUID = 1L;

    private boolean written = false;

    @Override
    public synchronized boolean setValue(long value) {
        written = true;
        return super.setValue(value);
    }

    /**
     * @return whether the value was written since the last call; the flag is cleared
     */
    public synchronized boolean wasWritten() {
        boolean w = written;
        written = false;
        return w;
    }
}
