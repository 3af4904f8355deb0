package ch.bruker.crco.logic.feature.error.checks;

import ch.bruker.crco.logic.feature.error.CheckErrorCheckIfc;
import ch.bruker.jac.config.BooleanParameter;

/**
 * OK while a boolean parameter has the value that counts as OK.
 */
public class SimpleBooleanCheck implements CheckErrorCheckIfc {

    private final BooleanParameter parameter;
    private final boolean okValue;

    /**
     * OK while the parameter is true.
     */
    public SimpleBooleanCheck(BooleanParameter parameter) {
        this(parameter, true);
    }

    /**
     * @param okValue the value that counts as OK
     */
    public SimpleBooleanCheck(BooleanParameter parameter, boolean okValue) {
        this.parameter = parameter;
        this.okValue = okValue;
    }

    @Override
    public boolean checkOk(ErrorState lastErrorState) {
        return parameter.getValue() == okValue;
    }

    @Override
    public String getExactReason() {
        return "";
    }

    @Override
    public String getCheckString() {
        return "Check: " + parameter.getDisplayedName() + " == " + parameter.getDescription(okValue);
    }
}
