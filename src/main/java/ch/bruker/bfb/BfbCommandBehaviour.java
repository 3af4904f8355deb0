package ch.bruker.bfb;

/**
 * How a message sent to a node waits for its answer.
 */
public class BfbCommandBehaviour {

    /** What the send waits for. */
    public enum Behaviour {
        /** the node's acknowledge of the message */
        WAIT_FOR_ACK,
        /** a fixed time; the answer, if any, comes later to the handlers */
        WAIT_MS,
        /** the next message with the answer id */
        WAIT_FOR_ANSWER_ID
    }

    private final Behaviour behaviour;
    private final int answerId;
    private final boolean logOnFailure;

    /**
     * @param behaviour what to wait for
     * @param logOnFailure whether a missing answer is logged
     */
    public BfbCommandBehaviour(Behaviour behaviour, boolean logOnFailure) {
        this(behaviour, -1, logOnFailure);
    }

    /**
     * @param behaviour what to wait for
     * @param answerId the id of the answer for WAIT_FOR_ANSWER_ID
     * @param logOnFailure whether a missing answer is logged
     */
    public BfbCommandBehaviour(Behaviour behaviour, int answerId, boolean logOnFailure) {
        this.behaviour = behaviour;
        this.answerId = answerId;
        this.logOnFailure = logOnFailure;
    }

    public Behaviour getBehaviour() {
        return behaviour;
    }

    public int getAnswerId() {
        return answerId;
    }

    public boolean isLogOnFailure() {
        return logOnFailure;
    }
}
