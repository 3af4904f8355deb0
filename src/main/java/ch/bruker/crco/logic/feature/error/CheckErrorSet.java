/*
 * Groups error nodes into one node of the error tree and forwards each operation to every member.
 * update and resetIfUnused reach all members. check asks every member without stopping at the
 * first failure, then rebuilds the combined action from the actions of the members that failed, so
 * getAction reflects only the latest check. hasProblem and hasProblemIndependentOfCheck are true
 * if any member reports a problem, and getAllCheckErrors flattens the leaves of all members into
 * one vector.
 */
package ch.bruker.crco.logic.feature.error;

import java.util.Vector;

public class CheckErrorSet<EmailHeaderType> implements CheckErrorIfc<EmailHeaderType> {

    // error set
    private final Vector<CheckErrorIfc<EmailHeaderType>> errorSet = new Vector<CheckErrorIfc<EmailHeaderType>>();

    // action concatenation for all errors
    private CheckCombinedAction<EmailHeaderType> cmuAction = new CheckCombinedAction<EmailHeaderType>();

    //-----------------------------------------------------------------------------------------------------

    public CheckErrorSet() {}

    /**
     * A null first error leaves the set empty.
     */
    public CheckErrorSet(CheckErrorIfc<EmailHeaderType> firstError) {
        if(firstError != null) {
            errorSet.add(firstError);
        }
    }

    //-----------------------------------------------------------------------------------------------------

    // public interface

    public void add(CheckErrorIfc<EmailHeaderType> error) {
        // Membership is tested with equals, so adding the same node twice is ignored. Insertion
        // order is the order in which update and check visit the members.
        if(error != null && !errorSet.contains(error)) {
            errorSet.add(error);
        }
    }

    /**
     * Removing a node that is not a member leaves the set unchanged.
     */
    public void remove(CheckErrorIfc<EmailHeaderType> error) {
        if(error != null) {
            errorSet.remove(error);
        }
    }

    @Override
    public void update(int loopId) {
        for(CheckErrorIfc<EmailHeaderType> e : errorSet) {
            e.update(loopId);
        }
    }

    // Checks for all errors, action possibly contains multiple texts.
    @Override
    public boolean check(int loopId) {
        boolean ok = true;
        // Clearing first drops the texts and alarm of the previous loop. An empty set returns true
        // with an empty action.
        cmuAction.clear();
        for(CheckErrorIfc<EmailHeaderType> e : errorSet) {
            if(!e.check(loopId)) {
                // A failed member's action may be null. addAction ignores a null action, so the
                // set still reports the failure but gains no text or alarm.
                cmuAction.addAction(e.getAction());
                ok = false;
            }
        }
        return ok;
    }

    // Returns last error description or action, e.g. for printing to main GUI.
	@Override
	public CheckActionIfc<EmailHeaderType> getAction() {
        return cmuAction;
	}

    // WARNING: clears element history (tic counts, current state)
    @Override
    public void resetIfUnused(int loopId) {
        for(CheckErrorIfc<EmailHeaderType> e : errorSet) {
            e.resetIfUnused(loopId);
        }
    }

    @Override
    public boolean hasProblem() {
        boolean problem = false;
        for(CheckErrorIfc<EmailHeaderType> e : errorSet) {
            // With the short-circuit ||, once a problem is found the remaining members' hasProblem
            // is not called.
            problem = problem || e.hasProblem();
        }
        return problem;
    }

    @Override
    public boolean hasProblemIndependentOfCheck() {
        boolean problem = false;
        for(CheckErrorIfc<EmailHeaderType> e : errorSet) {
            problem = problem || e.hasProblemIndependentOfCheck();
        }
        return problem;
    }

    // check error root only
    public boolean containsRoot(CheckErrorIfc<EmailHeaderType> e) {
        // Only direct members are tested, unlike contains, which asks each member to search its
        // own subtree.
        return errorSet.contains(e);
    }

    // check equality of error root or any branch, empty error set is ignored
    @Override
    public boolean contains(CheckErrorIfc<EmailHeaderType> e) {
        // Each member decides through its own contains, which lets nested sets and priority lists
        // be searched recursively. An empty set yields false.
        for(CheckErrorIfc<EmailHeaderType> error : errorSet) {
            if(error.contains(e)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Vector<CheckError<EmailHeaderType>> getAllCheckErrors() {
		Vector<CheckError<EmailHeaderType>> errors = new Vector<CheckError<EmailHeaderType>>();
		for(CheckErrorIfc<EmailHeaderType> setError : errorSet) {
			errors.addAll(setError.getAllCheckErrors());
		}
		return errors;
	}

    //-----------------------------------------------------------------------------------------------------

    // public methods

    public Vector<CheckErrorIfc<EmailHeaderType>> getErrorSet() {
        // This is the live vector, so changes made by the caller alter the set directly.
        return errorSet;
    }


    @Override
	public String printChecks(String offset) {
        StringBuffer buf = new StringBuffer();
        buf.append(offset+"set start\n");
        for(CheckErrorIfc<EmailHeaderType> error : errorSet) {
            // Each nesting level adds PRINT_OFFSET of three spaces. For example, with an empty top
            // offset, a leaf inside an inner set is printed after six spaces.
            buf.append(error.printChecks(offset + CheckErrorIfc.PRINT_OFFSET));
        }
        buf.append(offset+"set end\n");
        return buf.toString();
    }

}
