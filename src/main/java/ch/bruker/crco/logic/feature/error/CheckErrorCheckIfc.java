package ch.bruker.crco.logic.feature.error;

/**
 * A single condition, evaluated by CheckError on each update.
 */
public interface CheckErrorCheckIfc {

    // error state
    enum ErrorState {
        OK, ERROR
    }

    // error check operation (returns error if comparison is false)
    enum OkOperation {
        SMALLER, SMALLER_EQUAL, GREATER, GREATER_EQUAL, EQUAL, NOT_EQUAL, ORDINARY_NUMBER
    }

    // parameter operation
    enum ParamOperation {
        PLUS, MINUS, MULT, DIV
    }

    // error check handling

    // Error flag for error histories
    boolean checkOk(ErrorState lastErrorState);
    
    // error reason as a string, e.g. read directly from equipment, always implemented
    String getExactReason();
    
    // check condition as a string, e.g. for debug print
    String getCheckString();

}
