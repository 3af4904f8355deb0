package ch.bruker.crco.logic.feature.fsm.liq.checks;

import ch.bruker.crco.logic.feature.error.CheckErrorText;
import ch.bruker.jac.config.RealTimeGmtParameter;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.util.BUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The current system state as text: one line per error, "date;time;error number;text;header",
 * oldest first, with the time in the configured time zone. Without errors it holds one line
 * telling since when the system runs without error.
 */
public class SystemStateTextParameter<EmailHeaderType> extends StringParameter {
    private static final long serialVersionUID = 1L;

    private final RealTimeGmtParameter realGmtTime;
    private final StringParameter timeZone;

    private List<CheckErrorText<EmailHeaderType>> entries = new ArrayList<CheckErrorText<EmailHeaderType>>();

    /**
     * @param realGmtTime the current time
     * @param timeZone the time zone id the times are shown in
     */
    public SystemStateTextParameter(RealTimeGmtParameter realGmtTime, StringParameter timeZone) {
        super("", ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
        this.realGmtTime = realGmtTime;
        this.timeZone = timeZone;
    }

    /**
     * Sets a single state line.
     *
     * @param time since when the state holds, in ms
     * @param errorNumber its number
     * @param text its text
     * @param header the e-mail header of the state
     */
    public synchronized void setValue(long time, String errorNumber, String text, EmailHeaderType header) {
        List<CheckErrorText<EmailHeaderType>> list = new ArrayList<CheckErrorText<EmailHeaderType>>();
        list.add(new CheckErrorText<EmailHeaderType>(time, errorNumber, text, header));
        show(list);
    }

    /**
     * Sets one line per error.
     *
     * @param texts the errors
     */
    public synchronized void setValue(Vector<CheckErrorText<EmailHeaderType>> texts) {
        List<CheckErrorText<EmailHeaderType>> list = new ArrayList<CheckErrorText<EmailHeaderType>>();
        for (CheckErrorText<EmailHeaderType> t : texts) {
            list.add(t.copy());
        }
        Collections.sort(list);
        show(list);
    }

    private void show(List<CheckErrorText<EmailHeaderType>> list) {
        entries = list;
        StringBuilder sb = new StringBuilder();
        for (CheckErrorText<EmailHeaderType> e : list) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(time(e.getErrorTime())).append(';').append(e.errorNumber).append(';').append(e.errorText)
                    .append(';').append(e.getEmailHeader());
        }
        setValue(sb.toString());
    }

    private String time(long millis) {
        return BUtil.getFormattedTime(millis, TimeZone.getTimeZone(timeZone.getValue()));
    }

    /**
     * @return the state as an HTML fragment for an e-mail
     */
    public synchronized String getValueEmailFormatted() {
        StringBuilder sb = new StringBuilder("<table border=\"1\">\n<tr><th>Time</th><th>Error</th><th>Text</th></tr>\n");
        for (CheckErrorText<EmailHeaderType> e : entries) {
            sb.append("<tr><td>").append(time(e.getErrorTime())).append("</td><td>").append(e.errorNumber)
                    .append("</td><td>").append(e.errorText).append("</td></tr>\n");
        }
        sb.append("</table>\n<p>Reported at ").append(time(realGmtTime.getValue())).append(" (")
                .append(timeZone.getValue()).append(")</p>\n");
        return sb.toString();
    }
}
