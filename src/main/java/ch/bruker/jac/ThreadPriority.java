package ch.bruker.jac;

/**
 * Thread priorities of the program's threads; the receivers of the serial lines run above the
 * controllers so that they drain their input promptly.
 */
public enum ThreadPriority {
    ANY_CONTROLLER(Thread.NORM_PRIORITY),
    BFB_PACKAGE_RECEIVER(Thread.NORM_PRIORITY + 2);

    /** The value for Thread.setPriority, 1..10. */
    public final int priority;

    ThreadPriority(int priority) {
        this.priority = priority;
    }
}
