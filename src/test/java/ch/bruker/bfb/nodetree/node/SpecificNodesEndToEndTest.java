package ch.bruker.bfb.nodetree.node;

import static ch.bruker.jac.main.StandInProcess.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

import ch.bruker.bfb.message.BfbErrorException;
import ch.bruker.bfb.message.BfbMessageData;
import ch.bruker.bfb.nodetree.node.lmcb.LmcbIoDOPropertyId;
import ch.bruker.jac.main.JFramework;
import ch.bruker.jac.main.JacTestSettings;
import ch.bruker.jac.main.StandInProcess;
import ch.bruker.serial.PtyPair;

/**
 * The LMCB and the board without a specific node, found by the node tree manager of the program
 * on the BFB stand-in.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SpecificNodesEndToEndTest {

    @TempDir
    static Path dir;

    PtyPair crcoLine;
    PtyPair hubsLine;
    StandInProcess bus;
    JFramework fw;

    @BeforeAll
    void start() throws Exception {
        crcoLine = new PtyPair();
        hubsLine = new PtyPair();
        bus = StandInProcess.bfb(hubsLine.b);
        fw = new JFramework(JacTestSettings.write(dir.toFile(), crcoLine.a, "rpc.port=0", "port.hubs=" + hubsLine.a));
        fw.start();
        assertTrue(waitFor(() -> fw.getNodeTreeManager().getNodes().size() == 4, 20000));
    }

    @AfterAll
    void stop() throws Exception {
        fw.stop();
        bus.close();
        crcoLine.close();
        hubsLine.close();
    }

    <T> T node(Class<T> type) {
        for (AbstractSpecificNode n : fw.getNodeTreeManager().getNodes()) {
            if (type.isInstance(n)) {
                return type.cast(n);
            }
        }
        return null;
    }

    @Test
    void theLmcbTakesItsCommandsAndItsMessagesReachTheHandler() throws Exception {
        SpecificLMCBNode lmcb = node(SpecificLMCBNode.class);
        assertNotNull(lmcb);
        Set<Integer> received = ConcurrentHashMap.newKeySet();
        // The handler records the id of each input state message, so the test can check which
        // answers arrived.
        lmcb.registerInputStateEventHandler((n, m) -> received.add(m.getId()));
        assertTrue(lmcb.setDigitalIo(LmcbIoDOPropertyId.LMCBIO_W3_MOVE_ROCKER_UP, true));
        assertTrue(bus.waitForOutput("lmcb: 144 [6, 1]", 2000));
        assertTrue(lmcb.tunnelMaLimitSwitches());
        assertTrue(lmcb.tunnelLiftLimitSwitches());
        assertTrue(lmcb.tunnelEposOutputToBreak(true));
        assertTrue(lmcb.configureRS232Communication());
        assertTrue(lmcb.ReportRS232TunnelMessages());
        assertTrue(lmcb.sendMaxonOpCode());
        assertTrue(lmcb.sendMaxonControllerCommand(0));
        assertTrue(lmcb.sendAck());
        // The Maxon sent flag stays false until sendMaxonFrame succeeds and is true after it.
        assertFalse(lmcb.getMaxonSent());
        assertTrue(lmcb.sendMaxonFrame(new BfbMessageData(SpecificLMCBNode.CMD_TUNNEL_TO_RS232, 0, 0x10)));
        assertTrue(lmcb.getMaxonSent());
        assertTrue(lmcb.setLmcbWatchdog());
        assertTrue(lmcb.keepAlifePacket());
        lmcb.readAnalogValues(false);
        lmcb.askForPeriodicalDigitalSignals();
        // The analog and periodical digital requests return nothing themselves; their answers with
        // ids 163, 32, 147 and 145 must reach the handler within three seconds.
        assertTrue(waitFor(() -> received.containsAll(Set.of(163, 32, 147, 145)), 3000), received.toString());

        // a refused command fails, and its error is only logged
        bus.command("refuse lmcb 153");
        bus.command("refuse lmcb 0");
        Thread.sleep(300);
        assertFalse(lmcb.configureRS232Communication());
        assertFalse(lmcb.keepAlifePacket());
        assertFalse(received.contains(BfbErrorException.MID_ERROR_CODE));
        // the watchdog waits for its answer id, and an error is no answer
        bus.command("refuse lmcb 32");
        Thread.sleep(300);
        long begin = System.currentTimeMillis();
        assertFalse(lmcb.setLmcbWatchdog());
        // With id 32 refused, the watchdog call waits out the whole answer timeout before it
        // returns false.
        assertTrue(System.currentTimeMillis() - begin >= GenericNode.ANSWER_TIMEOUT_MS);
    }

    @Test
    void anotherBoardIsServedToClientsAndResetOnItsListedErrors() throws Exception {
        assertNotNull(node(NotImplementedSpecificNode.class));
        // The RPC server answers calls to notImplementedSpecificNode with OK followed by the
        // value; newlines in the BIS come back escaped as \n, while the parameter holds the plain
        // text.
        assertEquals("OK cu5 io", JFramework.rpcServer.handle("notImplementedSpecificNode getDeviceType"));
        assertEquals("OK 240115", JFramework.rpcServer.handle("notImplementedSpecificNode getFirmwareVersion"));
        assertTrue(JFramework.rpcServer.handle("notImplementedSpecificNode getBis").startsWith("OK Name=other\\nProductID=H10070"));
        assertTrue(fw.getConfiguration().readParameter("JAC_UNKNOWN_NODE_BIS").startsWith("Name=other"));

        bus.command("error other 5");
        // Error 5 is not among the board's listed errors, so after one second no reset is logged;
        // error 2 is listed and leads to a reset within three seconds.
        Thread.sleep(1000);
        assertEquals(0, bus.countOutput("other: reset"));
        bus.command("error other 2");
        assertTrue(bus.waitForOutput("other: reset", 3000));

        // a board that comes back is served under the same name
        bus.command("unplug other");
        // After the unplug the node leaves the tree within 10 s, and after the plug its status
        // reads CONNECTED within 10 s.
        assertTrue(waitFor(() -> node(NotImplementedSpecificNode.class) == null, 10000));
        bus.command("plug other");
        assertTrue(waitFor(() -> JFramework.rpcServer.handle("notImplementedSpecificNode getStatus").equals("OK CONNECTED"), 10000));
    }
}
