/*
 * Runs the full program against the crco process from StandInProcess in a series of tests that
 * share one program, one pty pair and one device store, set up before all and torn down after all.
 * The per-class lifecycle lets setup and teardown be instance methods keeping state in fields, and
 * the order annotations run the tests from 1 to 8, each relying on the one before ending in normal
 * operation. Parameters are read and written in process through Configuration and compared as
 * their display text.
 */
package ch.bruker.sbsb.crco;

import static ch.bruker.jac.main.StandInProcess.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.main.JFramework;
import ch.bruker.jac.main.JacTestSettings;
import ch.bruker.jac.main.StandInProcess;
import ch.bruker.serial.PtyPair;
import ch.bruker.util.BUtil;

/**
 * The program as JFramework joins it, with the CRCO stand-in on the other end of a pty pair; the
 * jobs run in order on one program.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CrcoEndToEndTest {

    /**
     * One folder for the whole class, holding the settings, the BIS file and the device store.
     */
    @TempDir
    static Path dir;

    PtyPair pty;
    /**
     * Replaced whenever a test restarts the process, so stop closes whichever one is current.
     */
    StandInProcess crco;
    JFramework fw;
    Configuration config;
    File store;

    @BeforeAll
    void start() throws Exception {
        pty = new PtyPair();
        store = dir.resolve("crco-store.properties").toFile();
        // settings stored on the device before the program knew them
        Files.writeString(store.toPath(), "Zm=44 1 0 0\nJ3=5\n");
        crco = StandInProcess.crco(pty.b, store);
        fw = new JFramework(JacTestSettings.write(dir.toFile(), pty.a, "rpc.port=0"));
        // The configuration is taken before start, and the helpers below all read this one object.
        config = fw.getConfiguration();
        fw.start();
        // Allows 40 seconds for the first connect and initialisation; the message shows the state
        // reached.
        assertTrue(waitForState("2 (Normal operation)", 40000), read("CUX_JAC_STATE"));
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

    float value(String name) {
        // Casts to FloatParameter, so it suits only float parameters; it yields NaN once the
        // device falls silent, as later tests check.
        return ((FloatParameter) config.getParameter(name)).getValue();
    }

    String write(String name, String value) {
        return config.writeParameter(name, value);
    }

    boolean waitForState(String state, long ms) throws InterruptedException {
        // Compares the full display text, number and label, so "2" alone would never match.
        return waitFor(() -> read("CUX_JAC_STATE").equals(state), ms);
    }

    boolean waitForValue(String name, String expected, long ms) throws InterruptedException {
        return waitFor(() -> read(name).equals(expected), ms);
    }

    @Test
    @Order(1)
    void connectsInitialisesAndReconnects() throws Exception {
        assertEquals("105 (bf)", read("CUX_FIRMWARE_VERSION"));
        assertEquals("150601", read("CUX_FIRMWARE_DATE"));
        assertEquals("0", read("CUX_PLATFORM_VERSION"));
        assertEquals("0 (Undefined)", read("CUX_PROBE_TYPE"));
        assertEquals("35.5", read("CUX_V5_ACTION"));
        assertEquals("false", read("CUX_VAC_WAIT_STAT"));

        // Closing the process leaves the pty pair open; the program sees no answers and drops to
        // no connection.
        crco.close();
        assertTrue(waitForState("0 (No connection)", 15000), read("CUX_JAC_STATE"));
        crco = StandInProcess.crco(pty.b, store);
        // Initializing lasts one controller pass, so the state is sampled every few ms
        List<String> seen = new ArrayList<String>();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !read("CUX_JAC_STATE").equals("2 (Normal operation)")) {
            String s = read("CUX_JAC_STATE");
            // Records a state only when it differs from the last one recorded, so each distinct
            // step appears once, in order.
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(s)) {
                seen.add(s);
            }
            Thread.sleep(2);
        }
        // The loop exits as soon as normal operation is read, so that state is added here; a
        // timeout leaves some other state last and fails the comparison.
        seen.add(read("CUX_JAC_STATE"));
        assertEquals(List.of("0 (No connection)", "1 (Initializing)", "2 (Normal operation)"), seen);
    }

    @Test
    @Order(2)
    void statusFollowsTheDeviceAndFallsBackWhenItIsSilent() throws Exception {
        // Console commands set values in the crco process's model; the program learns them from
        // its next status replies.
        crco.command("sensor insert 42.5");
        crco.command("n2 321.5");
        crco.command("input 3 1");
        crco.command("bsnl 4");
        assertTrue(waitForValue("CUX_INSERT_TEMPERATURE", "42.5", 5000), read("CUX_INSERT_TEMPERATURE"));
        assertEquals("321.5", read("CUX_N2_LEVEL"));
        assertEquals("true", read("CUX_N2_LEVEL_OK"));
        assertEquals("1 (on speed)", read("CUX_TP_STATE"));
        assertEquals("3 (Warm)", read("CUX_FSM_STATE"));
        assertEquals(290f - 295f, value("CUX_WCOUT_M_PREAMP_TEMP"), 0.01f);

        crco.command("silent");
        // Once the device stops answering, float values turn NaN and the FSM state shows Unknown.
        assertTrue(waitFor(() -> Float.isNaN(value("CUX_INSERT_TEMPERATURE")), 15000));
        assertTrue(Float.isNaN(value("CUX_N2_LEVEL")));
        assertEquals("0 (Unknown)", read("CUX_FSM_STATE"));
        crco.command("answer");
        // Restores automatic readings and answers, so the next test starts in normal operation.
        crco.command("sensor insert auto");
        assertTrue(waitForState("2 (Normal operation)", 15000));
    }

    @Test
    @Order(3)
    void outputsAndControllersReachTheDevice() throws Exception {
        assertEquals("JAC_DEF_OK", write("CUX_VALVE_3", "true"));
        assertEquals("JAC_DEF_OK", write("CUX_SWITCH_17", "true"));
        assertEquals("JAC_DEF_OK", write("CUX_TECOENA_5", "true"));
        assertEquals("JAC_DEF_OK", write("CUX_SETPOINT_3", "25.5"));
        assertEquals("JAC_DEF_OK", write("CUX_PVAL_2", "250"));
        assertEquals("JAC_DEF_OK", write("CUX_IVAL_4", "33"));
        assertEquals("JAC_DEF_OK", write("CUX_TECOADC_6", "17"));
        assertEquals("JAC_DEF_OK", write("CUX_SETHEATERVOLT_1", "2047"));
        // the next status replies come from the device, which must hold the values
        Thread.sleep(3000);
        // Whole numbers written to float parameters read back with .0, while VALVE_4 and
        // TECOENA_1, never written, stay false.
        assertEquals("true", read("CUX_VALVE_3"));
        assertEquals("false", read("CUX_VALVE_4"));
        assertEquals("true", read("CUX_SWITCH_17"));
        assertEquals("true", read("CUX_TECOENA_5"));
        assertEquals("25.5", read("CUX_SETPOINT_3"));
        assertEquals("250.0", read("CUX_PVAL_2"));
        assertEquals("33.0", read("CUX_IVAL_4"));
        assertEquals("17", read("CUX_TECOADC_6"));
        assertEquals("49", read("CUX_PREAMP_HEATER_POWER"));
        assertEquals("false", read("CUX_TECOENA_1"));
    }

    @Test
    @Order(4)
    void commandsMoveTheDeviceAndAreRefusedOutsideNormalOperation() throws Exception {
        assertEquals("JAC_DEF_OK", write("CUX_VAC_WAIT_STAT", "true"));
        assertEquals("JAC_DEF_OK", write("CUX_COMMAND", "1"));
        // The command parameter reads back -1 straight after an accepted write.
        assertEquals("-1", read("CUX_COMMAND"));
        // The device moves through states on its own timing, so each step waits up to 10 or 15
        // seconds for the FSM state.
        assertTrue(waitForValue("CUX_FSM_STATE", "6 (Cooldown wait)", 10000), read("CUX_FSM_STATE"));
        // Cooldown again proceeds from the wait
        assertEquals("JAC_DEF_OK", write("CUX_COMMAND", "1"));
        assertTrue(waitForValue("CUX_FSM_STATE", "10 (Cold)", 15000), read("CUX_FSM_STATE"));
        assertTrue(value("CUX_INSERT_TEMPERATURE") < 30f, read("CUX_INSERT_TEMPERATURE"));
        assertEquals("JAC_DEF_OK", write("CUX_COMMAND", "0"));
        assertTrue(waitForValue("CUX_FSM_STATE", "3 (Warm)", 15000), read("CUX_FSM_STATE"));
        assertEquals("JAC_DEF_OK", write("CUX_COMMAND", "2"));
        assertTrue(waitForValue("CUX_FSM_STATE", "4 (Power down)", 15000), read("CUX_FSM_STATE"));
        assertEquals("JAC_DEF_OK", write("CUX_SERVICE_COMMAND", "3"));
        assertTrue(waitForValue("CUX_FSM_STATE", "6 (Cooldown wait)", 10000), read("CUX_FSM_STATE"));
        assertEquals("JAC_DEF_OK", write("CUX_PROCEED_WITH_COOLDOWN", "true"));
        assertTrue(waitForValue("CUX_FSM_STATE", "9 (Cooldown)", 10000), read("CUX_FSM_STATE"));
        assertEquals("JAC_DEF_OK", write("CUX_SERVICE_COMMAND", "0"));

        assertEquals("JAC_DEF_OK", write("CUX_BSNL_COMMAND", "1"));
        assertTrue(waitForValue("CUX_BSNL_ENABLED", "1 (enabled)", 5000), read("CUX_BSNL_ENABLED"));
        assertEquals("JAC_DEF_OK", write("CUX_BSNL_HMI_COMMAND", "0"));
        assertTrue(waitForValue("CUX_BSNL_ENABLED", "0 (disabled)", 5000), read("CUX_BSNL_ENABLED"));
        assertEquals("JAC_DEF_OK", write("CUX_RESET_INS_HP", "true"));

        // With the device silent, every command-type write is refused as currently not available;
        // answer then brings the link back.
        crco.command("silent");
        assertTrue(waitForState("0 (No connection)", 15000));
        for (String[] w : new String[][] {{"CUX_COMMAND", "1"}, {"CUX_SERVICE_COMMAND", "0"}, {"CUX_BSNL_COMMAND", "1"},
                {"CUX_PROCEED_WITH_COOLDOWN", "true"}, {"CUX_RESET_INS_HP", "true"}}) {
            assertEquals("JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE", write(w[0], w[1]), w[0]);
        }
        crco.command("answer");
        assertTrue(waitForState("2 (Normal operation)", 15000));
    }

    @Test
    @Order(5)
    void settingsAreStoredOnTheDeviceAndReadBack() throws Exception {
        // Reads 0 until the configuration has been read from the device; after CUX_READ_CONFIG it
        // shows 300.
        assertEquals("0", read("CUX_COOLDOWN_TIMEOUT"));
        assertEquals("JAC_DEF_OK", write("CUX_READ_CONFIG", "true"));
        assertTrue(waitForValue("CUX_COOLDOWN_TIMEOUT", "300", 5000), read("CUX_COOLDOWN_TIMEOUT"));
        // Only the number is compared: whatever stands in the parentheses is replaced first, so 5
        // followed by any label becomes 5 (5).
        assertEquals("5 (5)", read("CUX_SENSOR_CURVE_3").replaceAll(" \\(.*\\)", " (5)"));

        assertEquals("JAC_DEF_OK", write("CUX_COMPR_FILL_PRESS", "15.5"));
        assertEquals("JAC_DEF_OK", write("CUX_MAX_SAMPLE_T", "350"));
        assertEquals("JAC_DEF_OK", write("CUX_SENSOR_GAIN_7", "9"));
        assertEquals("JAC_DEF_OK", write("CUX_CC_STATE", "2"));
        assertEquals("JAC_DEF_OK", write("CUX_STORE_CONFIG", "true"));
        // The store is read right after the write returns, so storing must be finished by then;
        // the stored lines are checked as they stand.
        String stored = Files.readString(store.toPath());
        assertTrue(stored.contains("Zp=140 60 0 0"), stored);
        assertTrue(stored.contains("L7=9"), stored);

        crco.command("n2 420");
        // Gives the new N2 level time to reach the program before calibrating on it.
        Thread.sleep(1500);
        assertEquals("JAC_DEF_OK", write("CUX_CALIB_CRIT_LN2", "true"));
        assertEquals("JAC_DEF_OK", write("CUX_READ_CONFIG", "true"));
        // Reading the configuration again brings the calibrated value and shows that the earlier
        // writes survived the store and read cycle.
        assertTrue(waitForValue("CUX_CRIT_LN2", "420.0", 5000), read("CUX_CRIT_LN2"));
        assertEquals("15.5", read("CUX_COMPR_FILL_PRESS"));
        assertEquals("350.0", read("CUX_MAX_SAMPLE_T"));
        assertEquals("2 (on)", read("CUX_CC_STATE"));
    }

    @Test
    @Order(6)
    void firmwareIsDownloadedBlockByBlock() throws Exception {
        byte[] data = new byte[1234];
        // Seed 1 makes the 1234 data bytes the same on every run.
        new Random(1).nextBytes(data);
        // The image starts with a NUL-terminated name; the firmware version and date read
        // afterwards match its bg and 170301 parts.
        byte[] name = "crco-bg-170301\0".getBytes();
        byte[] image = new byte[name.length + data.length];
        System.arraycopy(name, 0, image, 0, name.length);
        System.arraycopy(data, 0, image, name.length, data.length);
        // An empty value is refused as a write error before any download starts.
        assertEquals("JAC_DEF_PARAMETER_WRITE_ERROR", write("CUX_FIRMWARE_DOWNLOAD", ""));
        assertEquals("JAC_DEF_OK", write("CUX_FIRMWARE_DOWNLOAD", BUtil.binaryDataToBase64String(image, image.length)));
        assertTrue(waitFor(() -> value("CUX_FIRMWARE_DOWNLOAD_PROG") == 100f, 20000));
        assertTrue(waitForValue("CUX_FIRMWARE_VERSION", "106 (bg)", 20000), read("CUX_FIRMWARE_VERSION"));
        assertEquals("170301", read("CUX_FIRMWARE_DATE"));
        assertTrue(waitForState("2 (Normal operation)", 15000));

        // When the device itself asks for firmware the state shows the request, and a download
        // then still succeeds with a much shorter image.
        crco.command("fwrequest");
        assertTrue(waitForState("4 (Firmware download requested)", 20000), read("CUX_JAC_STATE"));
        byte[] other = "crco-bh-180101\0xyz".getBytes();
        assertEquals("JAC_DEF_OK", write("CUX_FIRMWARE_DOWNLOAD", BUtil.binaryDataToBase64String(other, other.length)));
        assertTrue(waitForValue("CUX_FIRMWARE_VERSION", "107 (bh)", 20000), read("CUX_FIRMWARE_VERSION"));
        assertTrue(waitForState("2 (Normal operation)", 15000));
    }

    @Test
    @Order(7)
    void deviceErrorsAndLogLinesReachTheParameters() throws Exception {
        // every 60th pass reads the user configuration right after the status, and its answers set
        // the device status back to OK before an error there can show; the error is injected again
        for (int i = 0; i < 3 && !read("CUX_JAC_STATE").equals("5 (Device error)"); i++) {
            crco.command("error");
            // The wait result is ignored here; the assertion after the loop decides.
            waitForState("5 (Device error)", 5000);
        }
        assertEquals("5 (Device error)", read("CUX_JAC_STATE"));
        assertEquals("Error 0x2 from CRCO: injected error", read("ERROR"));
        // From the device error the program returns through initialising within 25 seconds.
        assertTrue(waitForState("1 (Initializing)", 25000), read("CUX_JAC_STATE"));
        assertTrue(waitForState("2 (Normal operation)", 10000), read("CUX_JAC_STATE"));

        crco.command("log ERROR: pump failed");
        // The ERROR parameter shows the latest log line as sent, whatever its level.
        assertTrue(waitForValue("ERROR", "ERROR: pump failed", 5000), read("ERROR"));
        crco.command("log INFO: pump ok");
        assertTrue(waitForValue("ERROR", "INFO: pump ok", 5000), read("ERROR"));
    }

    @Test
    @Order(8)
    void firmwareBelowBAReportsTheShortStatus() throws Exception {
        // The restart with the ag firmware option keeps the same store and pty pair.
        crco.close();
        assertTrue(waitForState("0 (No connection)", 15000));
        crco = StandInProcess.crco(pty.b, store, "--fw", "ag");
        crco.command("sensor insert 33.25");
        assertTrue(waitForState("2 (Normal operation)", 30000), read("CUX_JAC_STATE"));
        assertEquals("2 (ag)", read("CUX_FIRMWARE_VERSION"));
        assertEquals("0", read("CUX_PLATFORM_VERSION"));
        assertTrue(waitForValue("CUX_INSERT_TEMPERATURE", "33.25", 5000), read("CUX_INSERT_TEMPERATURE"));
        // With this firmware the N2 level stays NaN, while temperatures and setpoints still work.
        assertTrue(Float.isNaN(value("CUX_N2_LEVEL")));
        assertEquals("JAC_DEF_OK", write("CUX_SETPOINT_2", "80"));
        Thread.sleep(3000);
        assertEquals("80.0", read("CUX_SETPOINT_2"));
        // below BA the controller P, I and sensor come only from the log lines
        crco.command("log PVal1-4 11 12 13 14 IVal1-4 21 22 23 24");
        crco.command("log SenSet1-4: 4 3 2 1");
        // Example: PVal1-4 11 12 13 14 sets CUX_PVAL_4 to 14.0, IVal1-4 21 sets CUX_IVAL_1 to
        // 21.0, and SenSet1-4: 4 sets CUX_TECOADC_1 to 4.
        assertTrue(waitForValue("CUX_PVAL_4", "14.0", 5000), read("CUX_PVAL_4"));
        assertEquals("21.0", read("CUX_IVAL_1"));
        assertTrue(waitForValue("CUX_TECOADC_1", "4", 5000), read("CUX_TECOADC_1"));
    }
}
