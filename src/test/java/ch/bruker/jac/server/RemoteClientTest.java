/*
 * Starts the whole program on one end of a pty pair and talks to its RPC server over TCP, one
 * connection per request, checking the reply text for listing, reading and writing configuration
 * parameters. Replies begin with OK or ERROR and a space, so values are compared after the first
 * three characters where needed. The run ends by decoding the monitoring XML held in one parameter
 * and checking which names it leaves out.
 */
package ch.bruker.jac.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ch.bruker.jac.main.JFramework;
import ch.bruker.jac.main.JacTestSettings;
import ch.bruker.serial.PtyPair;
import ch.bruker.util.BUtil;

/**
 * Parameters read and written by a client through the RPC server of a started program.
 */
class RemoteClientTest {

    @TempDir
    Path dir;

    /**
     * Each call opens a fresh connection, sends one line with autoflush and returns only the first
     * reply line, or null if the server closes first.
     */
    static String ask(int port, String request) throws Exception {
        try (Socket s = new Socket("localhost", port);
             PrintWriter out = new PrintWriter(s.getOutputStream(), true);
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
            out.println(request);
            return in.readLine();
        }
    }

    @Test
    void clientsListReadAndWriteParameters() throws Exception {
        try (PtyPair pty = new PtyPair()) {
            // rpc.port=0 lets the server bind any free port, which getLocalPort reports after
            // start.
            File settings = JacTestSettings.write(dir.toFile(), pty.a, "rpc.port=0");
            JFramework fw = new JFramework(settings);
            fw.start();
            int port = JFramework.rpcServer.getLocalPort();
            try {
                // The names come joined by a two-character backslash-n sequence, which this regex
                // matches literally; substring(3) drops the "OK " prefix.
                List<String> names = Arrays.asList(ask(port, "configuration getParameterNames").substring(3).split("\\\\n"));
                assertTrue(names.containsAll(Arrays.asList("CUX_JAC_STATE", "JAC_SYSTEM_NAME", "CUX_VALVE_1")), names.toString());
                assertEquals("OK 00.04", ask(port, "configuration readParameter CUX_JAC_SOFTWARE_VERSION"));
                assertEquals("OK 0 (No connection)", ask(port, "configuration readParameter CUX_JAC_STATE"));
                // The value travels with backslash-n and double-backslash escapes; the XML check
                // below expects them decoded, giving Lab 3, a real newline, west, one backslash,
                // 2.
                assertEquals("OK JAC_DEF_OK", ask(port, "configuration writeParameter JAC_SYSTEM_NAME Lab 3\\nwest\\\\2"));
                assertEquals("OK JAC_DEF_OK", ask(port, "configuration writeParameter CUX_BSNL_SUPERVISION_ENABLED true"));
                // Refused writes still come back inside an OK reply, while unknown names,
                // services, methods and wrong argument counts give ERROR replies.
                assertEquals("OK JAC_DEF_PARAMETER_ACCESS_DENIED", ask(port, "configuration writeParameter CUX_JAC_STATE 2"));
                assertEquals("OK JAC_DEF_PARAMETER_ACCESS_DENIED", ask(port, "configuration writeParameter JAC_ALARM_OUTPUT true"));
                assertEquals("OK JAC_DEF_PARAMETER_WRITE_ERROR", ask(port, "configuration writeParameter CUX_COMPR_FILL_PRESS abc"));
                assertEquals("OK JAC_DEF_PARAMETER_WRITE_ERROR", ask(port, "configuration writeParameter CUX_COMPR_FILL_PRESS 99"));
                assertEquals("OK JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE", ask(port, "configuration writeParameter CUX_VALVE_1 true"));
                assertTrue(ask(port, "configuration readParameter NOPE").startsWith("ERROR "));
                assertEquals("ERROR unknown service nope", ask(port, "nope readParameter X"));
                assertEquals("ERROR unknown method nope of configuration", ask(port, "configuration nope"));
                assertTrue(ask(port, "configuration readParameter").startsWith("ERROR readParameter takes 1"));

                // The text after the OK prefix is base64; decoded it is an XML document whose
                // parameter elements carry the name attribute and the current value as text.
                byte[] xml = BUtil.base64StringToBinaryData(ask(port, "configuration readParameter MONITORING_PARAMETERS_XML").substring(3));
                NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml))
                        .getElementsByTagName("parameter");
                Set<String> monitored = new HashSet<String>();
                for (int i = 0; i < list.getLength(); i++) {
                    Element e = (Element) list.item(i);
                    monitored.add(e.getAttribute("name"));
                    if (e.getAttribute("name").equals("JAC_SYSTEM_NAME")) {
                        assertEquals("Lab 3\nwest\\2", e.getTextContent());
                    }
                }
                assertTrue(monitored.contains("CUX_JAC_STATE"));
                for (String hidden : new String[] {"CUX_BSNL_COMMAND", "CUX_BSNL_HMI_COMMAND", "CUX_COMMAND", "CUX_FIRMWARE_DOWNLOAD",
                        "CUX_FIRMWARE_DOWNLOAD_PROG", "CUX_HERET_PRESSURE_HIST", "CUX_HESUP_PRESSURE_HIST", "CUX_INSERT_HEATER_POWER_HIST",
                        "CUX_INSERT_TEMPERATURE_DEV_HIST", "CUX_PREAMP_HEATER_POWER_HIST", "CUX_PREAMP_TEMPERATURE_DEV_HIST",
                        "CUX_PROCEED_WITH_COOLDOWN"}) {
                    assertFalse(monitored.contains(hidden), hidden);
                }
                // The XML must hold thirteen fewer parameters than the name list, and the twelve
                // names above must be among those missing.
                assertEquals(names.size() - 13, monitored.size());
            } finally {
                // Stops the program even when an assertion fails, before the pty pair closes.
                fw.stop();
            }
        }
    }
}
