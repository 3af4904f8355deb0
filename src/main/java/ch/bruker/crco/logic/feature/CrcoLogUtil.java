/*
 * Logs error strings. initialize stores the configuration's ERROR parameter in a static field that
 * all instances share, and errorLog writes each string to that parameter when one is stored.
 */
package ch.bruker.crco.logic.feature;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.ErrorParameter;
import ch.bruker.util.BUtil;

public class CrcoLogUtil {

    static ErrorParameter errorParameter = null;

    public void initialize(Configuration config) {
        errorParameter = (ErrorParameter) config.getParameter("ERROR");
    }

    public static void errorLog(String errorString) {
        if(errorParameter != null) {
            errorParameter.setValueAndUpdate(errorString, true);
        }
        // The string is printed even when initialize was never called and the parameter is still
        // null.
        BUtil.println(errorString);
    }

}
