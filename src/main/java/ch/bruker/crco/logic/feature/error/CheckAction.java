/*
 * Holds the fixed reaction to one error check: whether the alarm output goes on, an optional email
 * header and at most one error text. The constructor that takes a header sets sendEmail to true,
 * and the header-less constructor sets it to false. setErrorText replaces the text list with a
 * single entry tagged with this action's header, so getErrorTexts returns zero or one element.
 * CuxEmailHeader and DefaultEmailHeader are header enums whose texts have every semicolon replaced
 * by a period.
 */
package ch.bruker.crco.logic.feature.error;

import java.util.Vector;

public class CheckAction<EmailHeaderType> implements CheckActionIfc<EmailHeaderType> {

    public static enum AlarmOutput {
        ON, OFF
    }

    public static enum CuxEmailHeader {
        NO_CRCO_CONN("Connection to Cooling Unit failed. Check connection"),
        INTERNAL_CONN("JAC internal connection failed"),
        POWER_FAILURE("Retrofit-CU JAC power failure"),
        LN2_NEEDED("Organize LN2 transfer immediately"),
        NO_LN2_SENS("LN2 level sensor missing. Check sensor"),
        SYSTEM_ALIVE("No BSNL system error"),
        CUX_EMAIL_PROBLEM("Retrofit-CU e-mail problem. Check settings/connection"),
        ;

        private String header;

        private CuxEmailHeader(String header) {
            String ok = header.replace(";", ".");
            this.header = ok;
        }

        public String toString() {
            return header;
        }
    }

    public static enum DefaultEmailHeader {
        SYSTEM_ALIVE("System running ok"),
        ;

        private String header;

        private DefaultEmailHeader(String header) {
            this.header = header.replace(";", ".");
        }

        public String toString() {
            return header;
        }
    }

    /**
     * Capacity is one because setErrorText always clears the list before adding.
     */
    private Vector<CheckErrorText<EmailHeaderType>> errorTexts = new Vector<CheckErrorText<EmailHeaderType>>(1);
    public final AlarmOutput alarmOutput;
    public final EmailHeaderType emailHeader;
    private final boolean sendEmail;

    public CheckAction(EmailHeaderType emailText, AlarmOutput alarmOutput) {
        super();
        this.alarmOutput = alarmOutput;
        this.emailHeader = emailText;
        this.sendEmail = true;
    }

    public CheckAction(AlarmOutput alarmOutput) {
        super();
        this.alarmOutput = alarmOutput;
        this.emailHeader = null;
        this.sendEmail = false;
    }

    /**
     * Clearing first keeps the list at one entry. An action built without a header stores a null
     * header in its text.
     */
    public void setErrorText(String errorNumber, String text) {
        errorTexts.clear();
        errorTexts.add(new CheckErrorText<EmailHeaderType>(errorNumber, text, this.emailHeader));
    }

    public boolean getAlarmOutputOn() {
        if(alarmOutput == AlarmOutput.ON) {
            return true;
        } else {
            return false;
        }
    }

    public Vector<CheckErrorText<EmailHeaderType>> getErrorTexts() {
        return errorTexts;
    }

    public boolean sendEmail() {
        return sendEmail;
    }

}
