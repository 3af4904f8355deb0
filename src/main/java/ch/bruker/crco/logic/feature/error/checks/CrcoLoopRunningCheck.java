/*
 * Passes while the raw value of the jacState enum parameter equals RetrofitCuJacState.LOOP.value.
 * The error state passed to checkOk is ignored.
 */
package ch.bruker.crco.logic.feature.error.checks;

import ch.bruker.crco.config.RetrofitCuPublicDefinitions.RetrofitCuJacState;
import ch.bruker.crco.logic.feature.error.CheckErrorCheckIfc;
import ch.bruker.jac.config.EnumParameter;

/**
 * OK while the CRCO connection is in normal operation (CUX_JAC_STATE is LOOP).
 */
public class CrcoLoopRunningCheck implements CheckErrorCheckIfc {

    private final EnumParameter jacState;

    public CrcoLoopRunningCheck(EnumParameter jacState) {
        this.jacState = jacState;
    }

    @Override
    public boolean checkOk(ErrorState lastErrorState) {
        return jacState.getValue() == RetrofitCuJacState.LOOP.value;
    }

    @Override
    public String getExactReason() {
        // Maps the raw value back to a RetrofitCuJacState; when that lookup returns null, the
        // reason is an empty string instead of an exception.
        RetrofitCuJacState state = RetrofitCuJacState.getRetrofitCuJacState(jacState.getValue());
        return state == null ? "" : state.name();
    }

    @Override
    public String getCheckString() {
        return "Check: CRCO state == " + RetrofitCuJacState.LOOP.name();
    }
}
