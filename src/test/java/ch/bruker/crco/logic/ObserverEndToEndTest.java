package ch.bruker.crco.logic;

import static ch.bruker.jac.main.StandInProcess.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.main.JFramework;
import ch.bruker.jac.main.JacTestSettings;
import ch.bruker.jac.main.StandInProcess;
import ch.bruker.serial.PtyPair;
import jakarta.mail.internet.MimeMessage;

/**
 * BSNL supervision, its e-mails and alarm output, the GUI indicators and the system info, with
 * the CRCO stand-in and GreenMail as the mail server.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ObserverEndToEndTest {

    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP).withPerMethodLifecycle(false);

    @TempDir
    static Path dir;

    PtyPair pty;
    StandInProcess crco;
    JFramework fw;
    Configuration config;

    @BeforeAll
    void start() throws Exception {
        pty = new PtyPair();
        crco = StandInProcess.crco(pty.b, dir.resolve("crco.properties").toFile());
        // The system name "Lab 7" written here prefixes every mail subject below and appears in
        // the mail body.
        fw = new JFramework(JacTestSettings.write(dir.toFile(), pty.a, "rpc.port=0", "system.name=Lab 7"));
        config = fw.getConfiguration();
        // the BFB hubs (24 V and hub1) are taken as present; the BFB bus is not part of this test
        ((BooleanParameter) config.getParameter("JAC_24V_POWER_OK")).setValue(true);
        ((BooleanParameter) config.getParameter("JAC_HUB1_AVAILABLE")).setValue(true);
        // SMTP settings point at GreenMail, and each supervision timeout is cut to 2 s so that
        // errors are raised within the waits below.
        write("JAC_EMAIL_SMTP_HOST", "localhost");
        write("JAC_EMAIL_SMTP_PORT", "" + ServerSetupTest.SMTP.getPort());
        // There are two recipients, so each reported problem yields two received messages, which
        // is why the indexes below step by two.
        write("JAC_EMAIL_RECIPIENTS", "service@lab.example, bsnl@lab.example");
        write("CUX_BSNL_SUPERVISION_ENABLED", "true");
        write("CUX_CRCO_CONNECTION_MISSING_TIMEOUT", "2");
        write("CUX_N2_LEVEL_SENSOR_MISSING_TIMEOUT", "2");
        write("CUX_N2_LEVEL_LIMIT_MIN_TIMEOUT", "2");
        fw.start();
        // Setup goes on only once the state reaches normal operation within 40 s, since the tests
        // assume a connected CRCO.
        assertTrue(waitFor(() -> read("CUX_JAC_STATE").equals("2 (Normal operation)"), 40000));
    }

    @AfterAll
    void stop() throws Exception {
        fw.stop();
        crco.close();
        pty.close();
    }

    String read(String name) {
        return config.readParameter(name);
    }

    void write(String name, String value) {
        // Every write must be accepted, and the parameter name serves as the failure message.
        assertEquals("JAC_DEF_OK", config.writeParameter(name, value), name);
    }

    boolean waitForText(String part, long ms) throws InterruptedException {
        // The BSNL error text has semicolon-separated fields, and this waits for one fragment of
        // it.
        return waitFor(() -> read("CUX_BSNL_ERROR_TEXT").contains(part), ms);
    }

    /** Subjects of the mails received so far, one per recipient. */
    List<String> subjects() throws Exception {
        List<String> s = new ArrayList<String>();
        for (MimeMessage m : greenMail.getReceivedMessages()) {
            s.add(m.getSubject());
        }
        return s;
    }

    @Test
    @Order(1)
    void supervisionReportsMailsAndSwitchesTheAlarm() throws Exception {
        // After startup the error text shows no error and the alarm output is off.
        assertTrue(waitForText(";I0;No BSNL system error;No BSNL system error", 10000), read("CUX_BSNL_ERROR_TEXT"));
        assertTrue(waitFor(() -> read("JAC_ALARM_OUTPUT").equals("false"), 3000));
        // the connection was missing for longer than 2 s while the program started
        assertEquals("Lab 7: Connection to Cooling Unit failed. Check connection", subjects().get(0));
        // Purging restarts the indexes, so the next problem's mails are 0 and 1.
        greenMail.purgeEmailFromAllMailboxes();

        // After "n2 -1" the sensor reads as NaN mV, E5001 is shown and the alarm output goes on.
        crco.command("n2 -1");
        assertTrue(waitForText(";E5001;Resistive N2 level sensor missing: value: NaNmV;", 15000), read("CUX_BSNL_ERROR_TEXT"));
        assertEquals("true", read("JAC_ALARM_OUTPUT"));
        assertTrue(waitFor(() -> greenMail.getReceivedMessages().length >= 2, 5000));
        MimeMessage mail = greenMail.getReceivedMessages()[0];
        assertEquals("Lab 7: LN2 level sensor missing. Check sensor", mail.getSubject());
        assertTrue(mail.getContentType().startsWith("text/html"), mail.getContentType());
        String body = (String) mail.getContent();
        assertTrue(body.contains("<h4>System: Lab 7</h4>") && body.contains("<td>E5001</td>"), body);
        // The sleep runs past the 2 s timeout, and the count still at 2 shows that a lasting error
        // is mailed only once.
        Thread.sleep(3000);
        assertEquals(2, subjects().size());

        // the sensor back with a level below the critical limit: the lower priority error shows
        crco.command("n2 50");
        assertTrue(waitForText(";E5002;N2 level below limit;", 15000), read("CUX_BSNL_ERROR_TEXT"));
        // These are mails 3 and 4, at indexes 2 and 3.
        assertTrue(waitFor(() -> greenMail.getReceivedMessages().length >= 4, 5000));
        assertEquals("Lab 7: Organize LN2 transfer immediately", subjects().get(3));

        crco.command("n2 500");
        // With "n2 500" the level is back and the error clears, which the next block needs before
        // the same error can be mailed again.
        assertTrue(waitForText(";I0;No BSNL system error;", 15000), read("CUX_BSNL_ERROR_TEXT"));
        assertTrue(waitFor(() -> read("JAC_ALARM_OUTPUT").equals("false"), 3000));

        // an error that returns after clearing is mailed again
        crco.command("n2 -1");
        // Indexes 4 and 5 hold the second round of sensor-missing mails.
        assertTrue(waitFor(() -> greenMail.getReceivedMessages().length >= 6, 15000));
        assertEquals("Lab 7: LN2 level sensor missing. Check sensor", subjects().get(5));
        crco.command("n2 500");

        crco.command("silent");
        assertTrue(waitForText(";E5000;CRCO connection missing", 20000), read("CUX_BSNL_ERROR_TEXT"));
        assertTrue(waitFor(() -> greenMail.getReceivedMessages().length >= 8, 5000));
        assertEquals("Lab 7: Connection to Cooling Unit failed. Check connection", subjects().get(7));
        crco.command("answer");
        // Recovery is given up to 40 s because the program has to initialise the connection anew.
        assertTrue(waitForText(";I0;No BSNL system error;", 40000), read("CUX_BSNL_ERROR_TEXT"));

        // With supervision off the missing sensor only shows as an informational text. After 4 s,
        // longer than the timeout, the text is unchanged and no mail is added.
        write("CUX_BSNL_SUPERVISION_ENABLED", "false");
        crco.command("n2 -1");
        assertTrue(waitForText(";I0;No N2 level error;", 5000), read("CUX_BSNL_ERROR_TEXT"));
        Thread.sleep(4000);
        assertTrue(read("CUX_BSNL_ERROR_TEXT").contains(";I0;No N2 level error;"));
        assertEquals(8, subjects().size());
        crco.command("n2 500");
        // Supervision is turned back on because the next test expects its alarm behaviour.
        write("CUX_BSNL_SUPERVISION_ENABLED", "true");
    }

    @Test
    @Order(2)
    void mailProblemsCostNoAlarmUpdate() throws Exception {
        // Port 1 makes mail sending fail, yet the alarm output must still go on and off.
        write("JAC_EMAIL_SMTP_PORT", "1");
        crco.command("n2 -1");
        assertTrue(waitForText(";E5001;", 15000), read("CUX_BSNL_ERROR_TEXT"));
        assertEquals("true", read("JAC_ALARM_OUTPUT"));
        crco.command("n2 500");
        assertTrue(waitFor(() -> read("JAC_ALARM_OUTPUT").equals("false"), 15000));

        write("JAC_EMAIL_SMTP_PORT", "" + ServerSetupTest.SMTP.getPort());
        // With no recipients nothing is mailed, yet the alarm still follows the error, and the
        // count stays at the 8 from the first test.
        write("JAC_EMAIL_RECIPIENTS", "");
        crco.command("n2 -1");
        assertTrue(waitFor(() -> read("JAC_ALARM_OUTPUT").equals("true"), 15000));
        crco.command("n2 500");
        assertTrue(waitFor(() -> read("JAC_ALARM_OUTPUT").equals("false"), 15000));
        assertEquals(8, subjects().size());
    }

    @Test
    @Order(3)
    void guiIndicatorsFollowTheCoolingUnit() throws Exception {
        // Without a start command the cooling unit shows the warmup icon, with a flashing green
        // indicator and a grey off colour.
        assertTrue(waitFor(() -> read("CUX_FSM_STATE_ICON").equals("3 (warmup)"), 5000), read("CUX_FSM_STATE_ICON"));
        assertEquals("2 (Flash)", read("CUX_STATE_INDICATOR_STATE"));
        assertEquals("00FF00", read("CUX_STATE_INDICATOR_COLOR"));
        assertEquals("A0A0A0", read("CUX_STATE_INDICATOR_OFF_COLOR"));
        // CUX_COMMAND 1 moves the icon from time to cold, with a blue indicator on the way and a
        // steady indicator once cold. Writing 0 takes the state machine to 11 and the icon back to
        // warmup.
        write("CUX_COMMAND", "1");
        assertTrue(waitFor(() -> read("CUX_FSM_STATE_ICON").equals("0 (time)"), 15000), read("CUX_FSM_STATE_ICON"));
        assertEquals("0000FF", read("CUX_STATE_INDICATOR_COLOR"));
        assertTrue(waitFor(() -> read("CUX_FSM_STATE_ICON").equals("2 (cold)"), 15000), read("CUX_FSM_STATE_ICON"));
        assertEquals("1 (On)", read("CUX_STATE_INDICATOR_STATE"));
        write("CUX_COMMAND", "0");
        assertTrue(waitFor(() -> read("CUX_FSM_STATE").startsWith("11 "), 15000));
        assertTrue(waitFor(() -> read("CUX_FSM_STATE_ICON").equals("3 (warmup)"), 3000));

        assertEquals("FF0000", read("CUX_BSNL_STATE_INDICATOR_COLOR"));
        write("CUX_BSNL_COMMAND", "1");
        crco.command("bsnl 4");
        assertTrue(waitFor(() -> read("CUX_BSNL_STATUS").startsWith("4 "), 10000), read("CUX_BSNL_STATUS"));
        assertTrue(waitFor(() -> read("CUX_BSNL_STATE_INDICATOR_COLOR").equals("00FF00"), 3000));
        assertEquals("1 (On)", read("CUX_BSNL_STATE_INDICATOR_STATE"));
        assertTrue(waitFor(() -> ((FloatParameter) config.getParameter("CUX_AVERAGE_ZBO")).getValue() > 0f, 3000));

        // Probe type 6 makes CUX_RESET_INS_HP_VISIBLE true.
        assertEquals("false", read("CUX_RESET_INS_HP_VISIBLE"));
        write("CUX_PROBE_TYPE", "6");
        assertTrue(waitFor(() -> read("CUX_RESET_INS_HP_VISIBLE").equals("true"), 5000));
    }

    @Test
    @Order(4)
    void systemInfoHoldsTheJacAndCoolingUnitLines() throws Exception {
        String info = read("JAC_SYSTEM_INFO");
        assertTrue(info.contains("Jac: H1234 JAC\nECL: 02\nSerial Number: 0042"), info);
        assertTrue(info.contains("Platform Version: 0\nCRCO Firmware Version: bf\nCRCO Firmware Date: 150601"), info);

        // the firmware is read again when the program initialises anew after a lost connection; an
        // injected error is not enough, as every 60th pass reads the user configuration right after
        // the status, and its answers set the device status back to OK before the error can show
        crco.command("fw bg 170301");
        crco.command("silent");
        assertTrue(waitFor(() -> read("CUX_JAC_STATE").equals("0 (No connection)"), 20000), read("CUX_JAC_STATE"));
        crco.command("answer");
        assertTrue(waitFor(() -> read("CUX_FIRMWARE_VERSION").equals("106 (bg)"), 40000), read("CUX_FIRMWARE_VERSION"));
        // the program's logger looks again every hour
        SystemInfoLogger hourly = new SystemInfoLogger();
        hourly.initialize(config);
        for (int i = 0; i <= 3600; i++) {
            hourly.loop();
        }
        assertTrue(read("JAC_SYSTEM_INFO").contains("CRCO Firmware Version: bg\nCRCO Firmware Date: 170301"), read("JAC_SYSTEM_INFO"));
    }
}
