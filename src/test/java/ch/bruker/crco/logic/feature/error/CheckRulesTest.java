/*
 * Tests the observer's error checks on plain parameters. A CheckError fails only after more
 * failing periods than its timeout. A CheckDependentError reports the first failing error of its
 * priority list. Simple checks compare a parameter with an OK value. The period helper runs each
 * observer pass as reset, update and check with one loop id.
 */
package ch.bruker.crco.logic.feature.error;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import ch.bruker.crco.logic.feature.error.checks.SimpleBooleanCheck;
import ch.bruker.crco.logic.feature.error.checks.SimpleFloatCheck;
import ch.bruker.jac.config.Parameter.ParameterAccessLevel;
import ch.bruker.jac.config.Parameter.ParameterStorageClass;
import ch.bruker.jac.config.SimpleBooleanParameter;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.jac.config.SimpleInt32Parameter;

class CheckRulesTest {

    static SimpleBooleanParameter flag(boolean value) {
        // This is a volatile public boolean with "yes" and "no" as its texts.
        return new SimpleBooleanParameter(value, "yes", "no", ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_PUBLIC);
    }

    static SimpleInt32Parameter timeout(int seconds) {
        // The range is 0 to 1000 in steps of 1, so every timeout used here fits.
        return new SimpleInt32Parameter(seconds, 0, 1000, 1, ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_PUBLIC);
    }

    static CheckError<CheckAction.CuxEmailHeader> error(CheckErrorCheckIfc check, int seconds, String number) {
        // Every test error asks for an LN2 transfer with the alarm on, and its number is also the
        // suffix of its text.
        return new CheckError<CheckAction.CuxEmailHeader>(check,
                new CheckAction<CheckAction.CuxEmailHeader>(CheckAction.CuxEmailHeader.LN2_NEEDED, CheckAction.AlarmOutput.ON),
                timeout(seconds), "error " + number, number);
    }

    /** Runs one observer period and says whether the error is OK. */
    static boolean period(CheckErrorIfc<CheckAction.CuxEmailHeader> e, int loopId) {
        // All three calls get the same id, as the observer passes one id per period.
        e.resetIfUnused(loopId);
        e.update(loopId);
        return e.check(loopId);
    }

    @Test
    void anErrorNeedsMoreFailingPeriodsThanItsTimeoutAlsoATemporaryOne() {
        SimpleBooleanParameter ok = flag(false);
        CheckError<CheckAction.CuxEmailHeader> e = error(new SimpleBooleanCheck(ok), 2, "E1");
        // loop ids start at 1 as in the observer, whose first id 0 updates nothing
        assertTrue(period(e, 1));
        assertTrue(period(e, 2));
        // With timeout 2, periods 1 and 2 still count as OK, and period 3 is the first failure.
        assertFalse(period(e, 3));
        ok.setValue(true);
        // A single OK period clears the error.
        assertTrue(period(e, 4));

        ok.setValue(false);
        // A temporary timeout of 4 replaces the 2: periods 5 to 8 are OK and period 9 fails, again
        // one period more than the timeout.
        e.setTemporaryTimeout(4);
        for (int loop = 5; loop < 9; loop++) {
            assertTrue(period(e, loop), "loop " + loop);
        }
        assertFalse(period(e, 9));
    }

    @Test
    void aDependentErrorShowsTheHighestPriorityProblem() {
        SimpleBooleanParameter connected = flag(true);
        SimpleBooleanParameter levelOk = flag(true);
        // Timeout 0 makes each error fail in its first failing period.
        CheckError<CheckAction.CuxEmailHeader> connection = error(new SimpleBooleanCheck(connected), 0, "E5000");
        CheckError<CheckAction.CuxEmailHeader> level = error(new SimpleBooleanCheck(levelOk), 0, "E5002");
        Vector<CheckErrorIfc<CheckAction.CuxEmailHeader>> priority = new Vector<CheckErrorIfc<CheckAction.CuxEmailHeader>>();
        // The connection error is added first, so it outranks the level error.
        priority.add(connection);
        priority.add(level);
        CheckDependentError<CheckAction.CuxEmailHeader> both = new CheckDependentError<CheckAction.CuxEmailHeader>(priority);

        levelOk.setValue(false);
        assertFalse(period(both, 1));
        assertEquals("E5002", both.getAction().getErrorTexts().firstElement().errorNumber);
        connected.setValue(false);
        assertFalse(period(both, 2));
        // Once both fail, the connection error replaces the level error in the action.
        assertEquals("E5000", both.getAction().getErrorTexts().firstElement().errorNumber);
    }

    @Test
    void simpleChecksTakeTheirOkValueAndRefuseNaN() {
        // The two-argument form takes false as the OK value, while the one-argument form expects
        // true.
        assertTrue(new SimpleBooleanCheck(flag(false), false).checkOk(null));
        assertFalse(new SimpleBooleanCheck(flag(true), false).checkOk(null));
        assertFalse(new SimpleBooleanCheck(flag(false)).checkOk(null));
        SimpleFloatParameter level = new SimpleFloatParameter(Float.NaN, 0, 1000, 0.1f, ParameterStorageClass.VOLATILE, "",
                ParameterAccessLevel.PAR_READ_ONLY);
        // ORDINARY_NUMBER refuses NaN and accepts 12.5, and the check reads the parameter's
        // current value on each call.
        SimpleFloatCheck real = new SimpleFloatCheck(level, CheckErrorCheckIfc.OkOperation.ORDINARY_NUMBER);
        assertFalse(real.checkOk(null));
        level.setValueBestEffort(12.5f);
        assertTrue(real.checkOk(null));
    }
}
