package ch.bruker.jac.logic;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the program's long-running threads, which register themselves at the start of their run
 * and unregister at its end.
 */
public final class ApplicationSupervision {

    private static final Set<Thread> threads = new LinkedHashSet<Thread>();

    private ApplicationSupervision() {
    }

    /**
     * @param thread a thread that starts running
     */
    public static synchronized void registerThread(Thread thread) {
        threads.add(thread);
    }

    /**
     * @param thread a thread that ends
     */
    public static synchronized void unregisterThread(Thread thread) {
        threads.remove(thread);
    }

    /**
     * @return the threads registered now
     */
    public static synchronized List<Thread> getRegisteredThreads() {
        return new ArrayList<Thread>(threads);
    }
}
