/*
 * Checks a FloatParameter against an OkOperation; checkOk reads the parameter's current value on
 * every call and ignores the last error state.
 */
package ch.bruker.crco.logic.feature.error.checks;

import ch.bruker.crco.logic.feature.error.CheckErrorCheckIfc;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.util.BUtil;

/**
 * OK while a float parameter passes its operation; ORDINARY_NUMBER passes a real number, i.e.
 * neither NaN nor infinite.
 */
public class SimpleFloatCheck implements CheckErrorCheckIfc {

    private final FloatParameter parameter;
    private final OkOperation operation;

    public SimpleFloatCheck(FloatParameter parameter, OkOperation operation) {
        this.parameter = parameter;
        this.operation = operation;
    }

    @Override
    public boolean checkOk(ErrorState lastErrorState) {
        // ORDINARY_NUMBER is the only operation handled here. The constructor takes any operation,
        // yet checkOk throws UnsupportedOperationException for every other one.
        if (operation == OkOperation.ORDINARY_NUMBER) {
            return BUtil.isReal(parameter.getValue());
        }
        throw new UnsupportedOperationException("No limit for " + operation);
    }

    @Override
    public String getExactReason() {
        // The value and the unit are joined without a space, so a value printing as 4.2 with unit
        // "K" gives "value: 4.2K".
        return "value: " + parameter.getValue() + parameter.getUnit();
    }

    @Override
    public String getCheckString() {
        return "Check: " + parameter.getDisplayedName() + " " + operation;
    }
}
