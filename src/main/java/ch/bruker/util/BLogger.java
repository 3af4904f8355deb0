package ch.bruker.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * The default logger of {@link BUtil}: prints to standard output, each line led by the time
 * ("20091116;15:11:51:123") and the name of the calling thread as identifier.
 * <p>
 * It is created in BUtil's static initializer, so it must not call BUtil's log methods itself.
 */
public class BLogger implements BLoggerIfc {

    /**
     * Creates a logger printing to standard output.
     */
    public BLogger() {
    }

    private String header() {
        return BUtil.getFormattedCurrentTime() + " [" + Thread.currentThread().getName() + "] ";
    }

    @Override
    public synchronized void println() {
        System.out.println();
    }

    @Override
    public synchronized void println(String s) {
        System.out.println(header() + s);
    }

    @Override
    public synchronized void printTime(String s) {
        System.out.print(header() + s);
    }

    @Override
    public synchronized void print(String s) {
        System.out.print(s);
    }

    @Override
    public String getTimeISO8601(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(millis);
    }

    @Override
    public float getCurrentHoursToUtcDiff() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }
}
