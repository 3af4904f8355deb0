package ch.bruker.crco.logic.feature.error;

import ch.bruker.crco.logic.feature.CrcoLogUtil;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.util.BPeriodicalWatchdog;
import ch.bruker.util.BUtil;

import java.util.Vector;

/**
 * Leaf error. A check must fail for more periods than the timeout before the state becomes ERROR.
 * State changes are logged, and the text is set on the action.
 */
public class CheckError<EmailHeaderType> implements CheckErrorIfc<EmailHeaderType> {

	// own temporary error states
	private CheckErrorCheckIfc.ErrorState state = CheckErrorCheckIfc.ErrorState.OK;
	/**
	 * lastState is the state seen by the previous check(). It is passed to checkOk() and compared
	 * against to detect changes.
	 */
	private CheckErrorCheckIfc.ErrorState lastState = state;

	// intervals for updating error and measure elapsed time
	private int lastUpdateId = 0;
	private int lastCheckId = 0;

	// internal timer
	private final BPeriodicalWatchdog watchdog;

	// number of periods for timeout
	private Int32Parameter timeout;

	/**
	 * The timeout parameter is multiplied by this value. For example, a value of 5 with a
	 * multiplicator of 60 gives 300 periods.
	 */
	private final int timeoutSecondsMultiplicator;

	// temporary timeout, only used while the temporary counter is positive
	private int temporaryTimeout = 0;
	private int temporaryTimeoutCounter = 0;

	// action set in case of error (no effect if null, e.g. Info only)
	private CheckAction<EmailHeaderType> action;

	// error check
	private CheckErrorCheckIfc errorCheck;

	// error texts
	private final String baseErrorString;
	private final String errorNumber;

	//-----------------------------------------------------------------------------------------------------


	public CheckError(CheckErrorCheckIfc errorCheck, CheckAction<EmailHeaderType> action, Int32Parameter timeout,
                      String errorString, String errorNumber) {

		this.errorCheck = errorCheck;
		this.action = action;
		this.timeout = timeout;
		this.timeoutSecondsMultiplicator = 1;
		watchdog = new BPeriodicalWatchdog(0);
		this.baseErrorString = errorString;
		this.errorNumber = errorNumber;
		// Gives the action a text before any error occurs. This needs a non-null action.
		this.action.setErrorText(this.errorNumber, baseErrorString + " is ok");

	}

    public CheckError(CheckErrorCheckIfc errorCheck, CheckAction<EmailHeaderType> action, Int32Parameter timeout,
    		int timeoutSecondsMultiplicator, String errorString, String errorNumber) {

    	this.errorCheck = errorCheck;
    	this.action = action;
    	this.timeout = timeout;
    	this.timeoutSecondsMultiplicator = timeoutSecondsMultiplicator;
		watchdog = new BPeriodicalWatchdog(0);
		this.baseErrorString = errorString;
		this.errorNumber = errorNumber;
		this.action.setErrorText(this.errorNumber, baseErrorString + " is ok");

    }


    /**
     * Without an action, check() never logs or sets texts, and printChecks() prints "no action".
     */
    public CheckError(CheckErrorCheckIfc errorCheck, Int32Parameter timeout) {

    	this.errorCheck = errorCheck;
    	action = null;
    	this.timeout = timeout;
    	this.errorNumber = "0";
    	this.baseErrorString = "";
    	this.timeoutSecondsMultiplicator = 1;
        // The starting timeout is 0 periods until update() sets one.
        watchdog = new BPeriodicalWatchdog(0);

    }

    //-----------------------------------------------------------------------------------------------------

    // error update, watchdog reset (error has been resolved), timeout check (error is known to persist)
    // must be called periodically before check() is called, last update before check defines the error state
    @Override
    synchronized
	public void update(int loopId) {

    	boolean checkOk = true;

    	// one update for each loop id
    	// note: as we have a resetIfUnused(), so we cannot overwrite the final state of the last check
    	if(loopId != lastUpdateId) {

        	// timeout: multiply user parameter with multiplicator
    		if(temporaryTimeoutCounter > 0) {
    			// Each update uses up one temporary period. For example, setTemporaryTimeout(30)
    			// applies 30 periods for the next 30 updates, and then the parameter value is used
    			// again.
    			watchdog.setTimeoutPeriods(temporaryTimeout);
    			temporaryTimeoutCounter--;
    	    } else if(timeout != null) {
    			watchdog.setTimeoutPeriods(timeout.getValue() * this.timeoutSecondsMultiplicator);
    	    }

    		// check internal states
    		if(errorCheck.checkOk(lastState)) {
    			// internal state ok: reset timeout watchdog
    			watchdog.reset();
    		} else {
    			// internal state not ok:
    			// count one period and compare with timeout watchdog
    			checkOk = watchdog.countAndCheck();
    		}

    		// state
    		if(checkOk) {
    			state = CheckErrorCheckIfc.ErrorState.OK;
    		} else {
    			state = CheckErrorCheckIfc.ErrorState.ERROR;
    		}

    	}
    	// Updated even when nothing ran, so the check() warning stays silent for repeated calls.
    	lastUpdateId = loopId;

    }

    // WARNING: must be called first in the CU error tree
    // error check, intended for overall error state
    // repeated checks have no effect on the error state.
    @Override
    synchronized
	public boolean check(int loopId) {

    	boolean checkOk = true;

        if(state == CheckErrorCheckIfc.ErrorState.OK) {
        	checkOk = true;
        } else {
        	checkOk = false;
        }
        lastCheckId = loopId;

        // Reports only transitions, and only when there is an action. Repeated checks in the same
        // state log nothing.
        if(lastState != state && action != null) {
        	// state has changed since the last check: report it

        	if(checkOk) {
        		// error has been resolved, state is ok: use base error string
        		String okString = "error #" + this.errorNumber + "# " + baseErrorString + " is ok";
        		// On recovery, only a log entry is written. The action keeps its last error text.
        		CrcoLogUtil.errorLog("Retroftit-CU " + okString);
        	} else {
        		// CuError state should always be reported together with a reason of the error.
        		// Therefore, always update CmuError state only together with error reason as long as the state is not ok.
        		String reason = errorCheck.getExactReason();
        		if(reason == null || reason.isEmpty()) {
        			// error has been missing reason: use base error string
        			action.setErrorText(this.errorNumber, this.baseErrorString);
        		} else {
                	// error reason provided: append to base error string (better explanation)
        			action.setErrorText(this.errorNumber, this.baseErrorString + ": " + reason);
        		}
        		// text depends on list size
        		if(action.getErrorTexts().size() > 0) {
        			// setErrorText() has just left exactly one text, so this branch is the one
        			// normally taken.
        			CrcoLogUtil.errorLog("Retroftit-CU error: #" + errorNumber + "# " + action.getErrorTexts().elementAt(0).errorText);
        		} else {
        			CrcoLogUtil.errorLog("Retroftit-CU error: #" + errorNumber + "#");
        		}
        	}

        }

        // check() is reading a state from an earlier loop, because update() was not called with
        // this loopId.
        if(loopId != lastUpdateId) {
            BUtil.println("CmuError.check(): error was not updated: #" + errorNumber + "#");
        }

        lastState = state;
        return checkOk;

    }

    // WARNING: clears element history (tic counts, current state)
    @Override
    public void resetIfUnused(int loopId) {

    	// Resets only if no check happened in the previous loop. For example, after a check at
    	// loop 5, a reset at 6 keeps the state and a reset at 7 clears it.
    	if(lastCheckId +1 < loopId) {
    		// element was not checked in last loop: watchdog is set to initial state
	    	watchdog.reset();
	    	state = CheckErrorCheckIfc.ErrorState.OK;
	    	lastState = CheckErrorCheckIfc.ErrorState.OK;
    	}

    }

    // true if and only if the watchdog has counted at least one failed period
    @Override
	public boolean hasProblem() {
        // A single failed period counts, even far below the timeout. CheckDependentError uses this
        // to stop scanning lower priorities.
        if(watchdog.getElapsedPeriods() > 0) {
            return true;
        }
        return false;
    }

    // true if and only if the watchdog has exceeded its timeout
    public boolean hasError() {
    	if(watchdog.getElapsedPeriods() > watchdog.getTimeoutPeriods()) {
    		return true;
    	}
    	return false;
    }

    // true if and only if the error is detected by errorCheck
    @Override
	public boolean hasProblemIndependentOfCheck() {
        // Calls checkOk() with a null state, so every check must accept null. This does not touch
        // the watchdog or state.
        return !errorCheck.checkOk(null);
    }

    //-----------------------------------------------------------------------------------------------------

    @Override
	public CheckAction<EmailHeaderType> getAction() {
        return action;
    }

    // error equal, virtual function
    @Override
	public boolean contains(CheckErrorIfc<EmailHeaderType> e) {
        // CheckError does not override equals(), so this compares identity.
        return this.equals(e);
    }

    // debug print
    @Override
	public String printChecks(String offset) {

		String s = "";
		if(action != null) {
			// error includes error number, timeout, and condition
			for(CheckErrorText<EmailHeaderType> e : action.getErrorTexts()) {
				// When an action exists, timeout must not be null. The string is assigned, not
				// appended, which fits the single text an action holds.
				s = offset + "#" + e.errorNumber + "# " + e.errorText +
						"; Timeout: " + timeout.getValue() + timeout.getUnit() +
						"; " + errorCheck.getCheckString() +
						"; Email: " + action.sendEmail() +
						"; Alarm: " + action.getAlarmOutputOn() + "\n";
			}
		} else {
			if(timeout != null) {
				s = offset + "##" + "; Timeout: " + timeout.getValue() + timeout.getUnit()
						+ "; " + errorCheck.getCheckString() + "; no action" + "\n";
			} else {
				// action is null, timeout is also null
				s = offset + "##" + "; " + errorCheck.getCheckString() + "; no action" + "\n";
			}
		}
		return s;

	}

    @Override
    public Vector<CheckError<EmailHeaderType>> getAllCheckErrors() {
        Vector<CheckError<EmailHeaderType>> errors = new Vector<CheckError<EmailHeaderType>>(1);
        errors.add(this);
        return errors;
    }

	//-----------------------------------------------------------------------------------------------------

    // methods

    synchronized
    public void setTemporaryTimeout(int timeoutSeconds) {
    	// The value serves both as the timeout in periods and as the number of updates it lasts.
    	BUtil.println("CmuError("+ baseErrorString +").setTemporaryTimeout() to " + timeoutSeconds + "s");
		this.temporaryTimeout = timeoutSeconds;
		this.temporaryTimeoutCounter = timeoutSeconds;
    }

}
