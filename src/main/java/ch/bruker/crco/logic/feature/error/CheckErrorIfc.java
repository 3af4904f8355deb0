package ch.bruker.crco.logic.feature.error;

import java.util.Vector;

/**
 * Node of the error tree. Each loop, update() must run before check() with the same loopId, and
 * resetIfUnused() is then used to clear elements that were skipped.
 */
public interface CheckErrorIfc<EmailHeaderType> {

	static final String PRINT_OFFSET = "   ";

	// error update
	void update(int loopId);

    // error check, intended for overall error state
    // repeated checks have no effect on the error state.
    // WARNING: must be called first in the CU error tree
    boolean check(int loopId);

    // WARNING: clears element history (tic counts, current state)
    void resetIfUnused(int loopId);

    // action of the current error
	CheckActionIfc<EmailHeaderType> getAction();

    // true if and only if the error is current: no further check is needed to identify the error
    boolean hasProblem();

    // error is returned by errorCheck (e.g. temperature), not by root or descendants
    boolean hasProblemIndependentOfCheck();

    // check equality
    boolean contains(CheckErrorIfc<EmailHeaderType> e);

    /**
     * All leaf errors below this node, including the node itself when it is a leaf.
     */
    Vector<CheckError<EmailHeaderType>> getAllCheckErrors();

    // debug print
    String printChecks(String offset);

}
