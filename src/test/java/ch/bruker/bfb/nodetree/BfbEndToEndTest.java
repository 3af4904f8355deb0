package ch.bruker.bfb.nodetree;

import static ch.bruker.jac.main.StandInProcess.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import ch.bruker.bfb.nodetree.node.AbstractSpecificNode;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.main.JFramework;
import ch.bruker.jac.main.JacTestSettings;
import ch.bruker.jac.main.StandInProcess;
import ch.bruker.serial.PtyPair;
import ch.bruker.util.BUtil;

/**
 * The program as JFramework joins it, with the BFB stand-in on the hubs line and no CRCO.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BfbEndToEndTest {

    /**
     * Static, so one directory holds the settings file for the whole class.
     */
    @TempDir
    static Path dir;

    PtyPair crcoLine;
    PtyPair hubsLine;
    StandInProcess bus;
    JFramework fw;
    Configuration config;

    @BeforeAll
    void start() throws Exception {
        crcoLine = new PtyPair();
        hubsLine = new PtyPair();
        fw = new JFramework(JacTestSettings.write(dir.toFile(), crcoLine.a, "rpc.port=0", "port.hubs=" + hubsLine.a));
        config = fw.getConfiguration();
        fw.start();
    }

    @AfterAll
    void stop() throws Exception {
        fw.stop();
        bus.close();
        crcoLine.close();
        hubsLine.close();
    }

    String read(String name) {
        return config.readParameter(name);
    }

    String write(String name, String value) {
        return config.writeParameter(name, value);
    }

    /**
     * Finds a node by its position string: pty.a names hub0 and pty.a followed by :0 names hub1,
     * as the firmware test uses them; returns null while no such node is in the tree.
     */
    AbstractSpecificNode node(String position) {
        for (AbstractSpecificNode n : fw.getNodeTreeManager().getNodes()) {
            if (n.getPositionString().equals(position)) {
                return n;
            }
        }
        return null;
    }

    @Test
    @Order(1)
    void withoutAnAnsweringHubsLineTheProgramRunsOnAndKeepsLooking() throws Exception {
        // For three seconds nothing answers on the hubs line; hub1 must stay unavailable, hub0's
        // BIS must stay empty, and the program must keep running.
        Thread.sleep(3000);
        assertEquals("false", read("JAC_HUB1_AVAILABLE"));
        assertEquals("", read("JAC_USB_HUB0_BIS"));
        bus = StandInProcess.bfb(hubsLine.b);
        assertTrue(waitFor(() -> read("JAC_HUB1_AVAILABLE").equals("true"), 15000));
    }

    @Test
    @Order(2)
    void boardsAreFoundAndHub1TelegramsFollowed() throws Exception {
        assertTrue(read("JAC_USB_HUB0_BIS").contains("Name=hub0\nProductID=H10022"), read("JAC_USB_HUB0_BIS"));
        assertTrue(read("JAC_HUB_HUB1_BIS").contains("Name=hub1"), read("JAC_HUB_HUB1_BIS"));
        assertEquals("true", read("JAC_24V_POWER_OK"));
        assertEquals("300", read("JAC_SUPERCAP_TEMP"));
        bus.command("supercap 17");
        bus.command("supply 23");
        bus.command("temp 305");
        assertTrue(waitFor(() -> read("JAC_SUPERCAP_VOLTAGE").equals("17"), 5000));
        assertEquals("23", read("JAC_SUPPLY_VOLTAGE"));
        assertEquals("305", read("JAC_SUPERCAP_TEMP"));
        // missed for a scan and back again, hub1 sends its telegrams again
        bus.command("unplug hub1");
        // Losing hub1 clears the 24 V power flag; after it returns, a new supercap value must
        // arrive, which shows its telegrams were taken up again.
        assertTrue(waitFor(() -> read("JAC_24V_POWER_OK").equals("false"), 5000));
        bus.command("plug hub1");
        bus.command("supercap 23");
        assertTrue(waitFor(() -> read("JAC_SUPERCAP_VOLTAGE").equals("23"), 5000));
    }

    @Test
    @Order(3)
    void aBisWrittenIsStoredOnTheBoard() throws Exception {
        String bis = "Name=hub0\nProductID=H10022\nECL=07\nSerialNumber=4711\n";
        assertEquals("JAC_DEF_OK", write("JAC_USB_HUB0_BIS", bis));
        assertTrue(bus.waitForOutput("hub0: BIS stored (" + bis.length() + " bytes)", 3000));
        assertEquals(bis, node(hubsLine.a).readBis());
        assertEquals(bis, read("JAC_USB_HUB0_BIS"));
    }

    @Test
    @Order(4)
    void firmwareIsDownloadedToTheBoards() throws Exception {
        for (String[] target : new String[][] {{"JAC_USB_HUB0_FIRMWARE", hubsLine.a, "hub0"}, {"JAC_BFB_HUB1_FIRMWARE", hubsLine.a + ":0", "hub1"}}) {
            // The 600-byte image starts with 250301, which the node must afterwards report as its
            // firmware version; the remaining bytes are zero.
            byte[] image = new byte[600];
            System.arraycopy("250301".getBytes(), 0, image, 0, 6);
            // An empty write is refused; the image itself is passed as Base64 text.
            assertEquals("JAC_DEF_PARAMETER_WRITE_ERROR", write(target[0], ""));
            assertEquals("JAC_DEF_OK", write(target[0], BUtil.binaryDataToBase64String(image, image.length)));
            FloatParameter progress = (FloatParameter) config.getParameter(target[0] + "_DOWNLOAD_PROGRESS");
            // The download progress parameter reaching 100 marks the end of the transfer.
            assertTrue(waitFor(() -> progress.getValue() == 100f, 10000), "" + progress.getValue());
            assertTrue(waitFor(() -> node(target[1]).getFirmwareVersion().equals("250301"), 5000));
            assertTrue(bus.waitForOutput(target[2] + ": firmware 250301 installed (600 bytes)", 1000));
        }
    }

    @Test
    @Order(5)
    void unpluggingHub1IsAPowerFailureAtOnceAndAMissingHub1AfterItsTimeout() throws Exception {
        // With supervision on and all boards present, neither an E500 error text nor the alarm
        // output may appear within two seconds.
        assertEquals("JAC_DEF_OK", write("CUX_BSNL_SUPERVISION_ENABLED", "true"));
        Thread.sleep(2000);
        assertTrue(!read("CUX_BSNL_ERROR_TEXT").contains("E500"), read("CUX_BSNL_ERROR_TEXT"));
        assertEquals("false", read("JAC_ALARM_OUTPUT"));

        bus.command("unplug hub1");
        // the supply is lost at once, the board is removed a few scans later
        assertTrue(waitFor(() -> read("CUX_BSNL_ERROR_TEXT").contains(";E5003;JAC power failure;"), 5000), read("CUX_BSNL_ERROR_TEXT"));
        assertTrue(waitFor(() -> read("JAC_HUB1_AVAILABLE").equals("false"), 5000));
        assertEquals("false", read("JAC_24V_POWER_OK"));
        // the missing hub1 stands first in its group, before the power failure it brings along
        assertTrue(waitFor(() -> read("CUX_BSNL_ERROR_TEXT").contains(";E5004;Internal error: Retrofit-JAC hub1 connection missing;"),
                130000), read("CUX_BSNL_ERROR_TEXT"));
        // the alarm output reaches hub0, and is sent again when hub0 is plugged in again
        assertTrue(bus.waitForOutput("hub0: alarm output on", 5000));
        // Unplugging hub0 for four seconds and plugging it in again must bring a second alarm
        // output on message.
        bus.command("unplug hub0");
        Thread.sleep(4000);
        bus.command("plug hub0");
        assertTrue(waitFor(() -> bus.countOutput("hub0: alarm output on") == 2, 10000));

        // With hub1 back, the error text returns to I0 and the alarm output on hub0 is switched
        // off.
        bus.command("plug hub1");
        assertTrue(waitFor(() -> read("CUX_BSNL_ERROR_TEXT").contains(";I0;No BSNL system error;"), 15000), read("CUX_BSNL_ERROR_TEXT"));
        assertTrue(bus.waitForOutput("hub0: alarm output off", 5000));
    }
}
