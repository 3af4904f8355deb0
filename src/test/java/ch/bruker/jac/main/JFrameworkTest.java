/*
 * Tests the framework against a pseudo-terminal that never answers, covering construction, start
 * and the stopping of its threads. It also covers non-volatile settings across new JFramework
 * instances, the software version and system info, and the timestamped error log. Tests that only
 * need the configuration give a serial path that does not exist and never start the framework.
 */
package ch.bruker.jac.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.bruker.crco.config.RetrofitCuPublicDefinitions.RetrofitCuJacState;
import ch.bruker.crco.logic.SystemInfoLogger;
import ch.bruker.crco.logic.feature.CrcoLogUtil;
import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.RealTimeGmtParameter;
import ch.bruker.jac.config.StringParameter;
import ch.bruker.jac.config.SystemInfoParameter;
import ch.bruker.jac.logic.ApplicationSupervision;
import ch.bruker.serial.PtyPair;

class JFrameworkTest {

    @TempDir
    Path dir;

    @Test
    void startsWithASilentCrcoAndStopsItsThreads() throws Exception {
        // The b end is read as the CRCO device, and nothing is written back, so every request goes
        // unanswered.
        try (PtyPair pty = new PtyPair(); InputStream device = new FileInputStream(pty.b)) {
            JFramework fw = new JFramework(JacTestSettings.write(dir.toFile(), pty.a));
            Configuration config = fw.getConfiguration();
            // These parameters must exist after construction, before start.
            for (String name : new String[] {"CUX_VALVE_1", "CUX_SWITCH_17", "CUX_FSM_STATE", "CUX_BSNL_ERROR_TEXT",
                    "JAC_ALARM_OUTPUT", "JAC_HUB1_AVAILABLE", "JAC_SYSTEM_INFO", "MONITORING_PARAMETERS_XML"}) {
                assertNotNull(config.getParameter(name), name);
            }
            fw.start();
            // the controller loop asks the CRCO for its status
            assertEquals(0x16, device.read());
            EnumParameter jacState = (EnumParameter) config.getParameter("CUX_JAC_STATE");
            // the first request waits 5 s for a reply, the next pass sees the com error
            for (int i = 0; i < 100 && jacState.getValue() != RetrofitCuJacState.NO_CONNECTION.value; i++) {
                Thread.sleep(100);
            }
            // Two more seconds show the state stays at no connection rather than only passing
            // through it.
            Thread.sleep(2000);
            assertEquals(RetrofitCuJacState.NO_CONNECTION.value, jacState.getValue());
            // After several seconds of running, REAL_TIME_GMT is less than 2 s behind the clock.
            long now = ((RealTimeGmtParameter) config.getParameter("REAL_TIME_GMT")).getValue();
            assertTrue(System.currentTimeMillis() - now < 2000);
            // Stopping must unregister every thread that start registered with
            // ApplicationSupervision.
            assertFalse(ApplicationSupervision.getRegisteredThreads().isEmpty());
            fw.stop();
            assertTrue(ApplicationSupervision.getRegisteredThreads().isEmpty(), ApplicationSupervision.getRegisteredThreads().toString());
        }
    }

    @Test
    void nonVolatileSettingsSurviveARestart() throws Exception {
        // storage.file puts the non-volatile file in the temporary directory.
        File settings = JacTestSettings.write(dir.toFile(), "/nonexistent/tty", "storage.file=" + dir.resolve("data.properties"));
        JFramework first = new JFramework(settings);
        Configuration c1 = first.getConfiguration();
        assertEquals("JAC", ((StringParameter) c1.getParameter("JAC_SYSTEM_NAME")).getValue());
        ((StringParameter) c1.getParameter("JAC_SYSTEM_NAME")).setValue("Lab 3");
        ((BooleanParameter) c1.getParameter("CUX_BSNL_SUPERVISION_ENABLED")).setValue(true);
        ((Int32Parameter) c1.getParameter("CUX_CRCO_CONNECTION_MISSING_TIMEOUT")).setValue(42);
        // The values are stored explicitly, and a second framework built from the same settings
        // reads them back.
        c1.storeNonVolatile();

        Configuration c2 = new JFramework(settings).getConfiguration();
        assertEquals("Lab 3", ((StringParameter) c2.getParameter("JAC_SYSTEM_NAME")).getValue());
        assertTrue(((BooleanParameter) c2.getParameter("CUX_BSNL_SUPERVISION_ENABLED")).getValue());
        assertEquals(42, ((Int32Parameter) c2.getParameter("CUX_CRCO_CONNECTION_MISSING_TIMEOUT")).getValue());

        // An empty storage file makes the next framework fall back to its defaults: name JAC and
        // timeout 600.
        Files.writeString(dir.resolve("data.properties"), "");
        Configuration c3 = new JFramework(settings).getConfiguration();
        assertEquals("JAC", ((StringParameter) c3.getParameter("JAC_SYSTEM_NAME")).getValue());
        assertEquals(600, ((Int32Parameter) c3.getParameter("CUX_CRCO_CONNECTION_MISSING_TIMEOUT")).getValue());
    }

    @Test
    void softwareVersionAndSystemInfo() throws Exception {
        File settings = JacTestSettings.write(dir.toFile(), "/nonexistent/tty");
        Configuration config = new JFramework(settings).getConfiguration();
        assertEquals("00.04", ((StringParameter) config.getParameter("CUX_JAC_SOFTWARE_VERSION")).getValue());
        SystemInfoParameter info = (SystemInfoParameter) config.getParameter("JAC_SYSTEM_INFO");
        assertTrue(info.getValue().startsWith("JAC OS version: "), info.getValue());
        assertTrue(info.getValue().contains("\nJava version: "));
        // Before the logger runs, the info holds only the OS and Java lines and is not valid.
        assertFalse(info.isValid());

        SystemInfoLogger logger = new SystemInfoLogger();
        logger.initialize(config);
        // Passes 0 to 80 are enough for the logger to fill in the info. The info keeps its default
        // text as a prefix and adds the JAC lines and a Cooling Unit part.
        for (int i = 0; i <= 80; i++) {
            logger.loop();
        }
        assertTrue(info.isValid());
        assertTrue(info.getValue().startsWith(info.getDefaultValue()));
        assertTrue(info.getValue().contains("Jac: H1234 JAC\nECL: 02\nSerial Number: 0042"), info.getValue());
        assertTrue(info.getValue().contains("Cooling Unit"));

        // With an empty bis.properties the logger's info contains "Invalid JAC Bis".
        Files.writeString(dir.resolve("bis.properties"), "");
        Configuration noBis = new JFramework(settings).getConfiguration();
        SystemInfoLogger logger2 = new SystemInfoLogger();
        logger2.initialize(noBis);
        for (int i = 0; i <= 80; i++) {
            logger2.loop();
        }
        assertTrue(((StringParameter) noBis.getParameter("JAC_SYSTEM_INFO")).getValue().contains("Invalid JAC Bis"));
    }

    @Test
    void errorLinesArePrintedWithATimeStampAndBecomeTheErrorValue() throws Exception {
        Configuration config = new JFramework(JacTestSettings.write(dir.toFile(), "/nonexistent/tty")).getConfiguration();
        new CrcoLogUtil().initialize(config);
        // System.out is replaced to capture the line and is restored in finally, even if logging
        // throws.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            CrcoLogUtil.errorLog("ERROR: pump failed");
        } finally {
            System.setOut(out);
        }
        // The line starts with eight digits, a semicolon and a time with milliseconds, then holds
        // the message and ends with a line break.
        assertTrue(captured.toString().matches("(?s)\\d{8};\\d\\d:\\d\\d:\\d\\d:\\d{3} .*ERROR: pump failed\\R"), captured.toString());
        // Because initialize was given this configuration, the logged text also becomes the value
        // of the ERROR parameter.
        assertEquals("ERROR: pump failed", ((StringParameter) config.getParameter("ERROR")).getValue());
    }
}
