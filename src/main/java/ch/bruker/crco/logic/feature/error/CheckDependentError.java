package ch.bruker.crco.logic.feature.error;

import java.util.Vector;

/**
 * Priority chain: the first failing element decides the action, and elements after the first
 * problem are not checked in that loop.
 */
public class CheckDependentError<EmailHeaderType> implements CheckErrorIfc<EmailHeaderType> {

    // error descendant set, ordered by priority of errors: lowest priority is last element
    protected Vector<CheckErrorIfc<EmailHeaderType>> errorPriorityFirst;

    protected CheckActionIfc<EmailHeaderType> cmuAction = null;

    //-----------------------------------------------------------------------------------------------------

    // constructor with error descendants: error with lowest priority must be last element

    public CheckDependentError(Vector<CheckErrorIfc<EmailHeaderType>> errorPriorityFirst) {
        // The given vector is used directly, so addLowestPriority() and remove() change the
        // caller's vector. It must not be empty, because firstElement() throws on an empty vector.
        this.errorPriorityFirst = errorPriorityFirst;
        cmuAction = errorPriorityFirst.firstElement().getAction(); // default action
    }

    //-----------------------------------------------------------------------------------------------------

    // public interface

    @Override
    public void update(int loopId) {
        for(CheckErrorIfc<EmailHeaderType> e : errorPriorityFirst) {
            e.update(loopId);
        }
    }

    @Override
    public boolean check(int loopId) {
        // sample for all errors in priority set: set action and return
        // scan from first element to last element, stop at first error found
        // root is ok if and only if there is no error found
        boolean ok = true;
        // Elements after a stop are not checked in this loop. Their lastCheckId then falls behind,
        // and resetIfUnused() will reset their history.
        for(int index = 0; index < errorPriorityFirst.size(); index++) {
            CheckErrorIfc<EmailHeaderType> e = errorPriorityFirst.elementAt(index);
            if(!e.check(loopId)) {
                // this error (or one of it's descendants) is an error
                cmuAction = e.getAction();
                // This is the only place cmuAction changes. When everything is ok, the action from
                // the last failure, or the default, is still returned.
                ok = false;
                break;
            } else if(e.hasProblem()) {
                // this error is not an error, but something is wrong in it's descendants with a higher priority
                break;
            }
        }
        return ok;
    }

    @Override
    public CheckActionIfc<EmailHeaderType> getAction() {
        return cmuAction;
    }

    // WARNING: clears element history (tic counts, current state)
    @Override
    public void resetIfUnused(int loopId) {
        for(CheckErrorIfc<EmailHeaderType> e : errorPriorityFirst) {
            e.resetIfUnused(loopId);
        }
    }

    @Override
    public boolean hasProblem() {
        boolean problem = false;
        for(CheckErrorIfc<EmailHeaderType> e : errorPriorityFirst) {
            problem = problem || e.hasProblem();
        }
        return problem;
    }

    @Override
    public boolean hasProblemIndependentOfCheck() {
        boolean problem = false;
        for(CheckErrorIfc<EmailHeaderType> e : errorPriorityFirst) {
            problem = problem || e.hasProblemIndependentOfCheck();
        }
        return problem;
    }

    @Override
    public boolean contains(CheckErrorIfc<EmailHeaderType> e) {
        for(CheckErrorIfc<EmailHeaderType> error : errorPriorityFirst) {
            if(error.contains(e)) {
                return true;
            }
        }
        return false;
    }

    public void addLowestPriority(CheckErrorIfc<EmailHeaderType> error) {
        // Ignores duplicates and null. New elements get the lowest priority.
        if(error != null && !errorPriorityFirst.contains(error)) {
            errorPriorityFirst.add(error);
        }
    }

    public void remove(CheckErrorIfc<EmailHeaderType> error) {
        if(error != null) {
            errorPriorityFirst.remove(error);
        }
    }

    @Override
    public Vector<CheckError<EmailHeaderType>> getAllCheckErrors() {
        Vector<CheckError<EmailHeaderType>> errors = new Vector<CheckError<EmailHeaderType>>();
        for(CheckErrorIfc<EmailHeaderType> setError : errorPriorityFirst) {
            errors.addAll(setError.getAllCheckErrors());
        }
        return errors;
    }

    @Override
    public String printChecks(String offset) {
        StringBuffer buf = new StringBuffer();
        buf.append(offset+"priority set start\n");
        // Priorities are printed starting at 1 for the first element.
        int i = 1;
        for(CheckErrorIfc<EmailHeaderType> error : errorPriorityFirst) {
            buf.append(offset+CheckErrorIfc.PRINT_OFFSET);
            buf.append("Prio ");
            buf.append(i);
            buf.append("\n");
            buf.append(error.printChecks(offset + CheckErrorIfc.PRINT_OFFSET + CheckErrorIfc.PRINT_OFFSET));
            i++;
        }
        buf.append(offset+"priority set end\n");
        return buf.toString();
    }

}
