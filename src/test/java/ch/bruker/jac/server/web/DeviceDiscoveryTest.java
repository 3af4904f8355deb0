/*
 * Builds two Linux network namespaces joined by a veth pair with the ip tool, runs the program as
 * a separate JVM inside one of them and sends UDP multicast requests from the other with socat.
 * The program's log file is polled to know when it listens, and the address it advertises is
 * checked. Both namespaces are deleted in finally whatever the outcome, which also removes the
 * veth pair.
 */
package ch.bruker.jac.server.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.bruker.jac.main.JacTestSettings;

/**
 * The program runs in a network namespace whose interface carries an eth0:0 address; a client in
 * a second namespace at the other end of a veth pair asks for it by multicast. Nothing leaves
 * the two namespaces.
 */
class DeviceDiscoveryTest {

    @TempDir
    Path dir;

    /**
     * Runs a command to the end and fails the test on a non-zero exit, with the command and its
     * merged output in the message.
     */
    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), String.join(" ", command) + ": " + out);
    }

    /** Sends a request from the client namespace and returns what arrives on its reply port. */
    private static String ask(String ns, String request) throws Exception {
        // The listener quits after 3 seconds through timeout, so reading its output returns once
        // that window closes; the half-second sleep lets it bind port 4545 before the request goes
        // out.
        Process listener = new ProcessBuilder("ip", "netns", "exec", ns, "timeout", "3", "socat", "-u", "UDP4-RECV:4545", "-").start();
        Thread.sleep(500);
        Process sender = new ProcessBuilder("ip", "netns", "exec", ns, "socat", "-u", "-", "UDP4-DATAGRAM:239.77.0.1:4446").start();
        sender.getOutputStream().write(request.getBytes());
        sender.getOutputStream().close();
        sender.waitFor(5, TimeUnit.SECONDS);
        listener.waitFor(5, TimeUnit.SECONDS);
        return new String(listener.getInputStream().readAllBytes());
    }

    @Test
    void answersARequestForItsServiceIdWithItsAddress() throws Exception {
        // Names built from the process id keep the namespaces and links of separate runs apart.
        String id = Long.toString(ProcessHandle.current().pid());
        String jac = "jac" + id;
        String client = "cli" + id;
        Process program = null;
        try {
            run("ip", "netns", "add", jac);
            run("ip", "netns", "add", client);
            run("ip", "link", "add", "vj" + id, "type", "veth", "peer", "name", "vc" + id);
            run("ip", "link", "set", "vj" + id, "netns", jac);
            run("ip", "link", "set", "vc" + id, "netns", client);
            // The rename happens before any link is set up, since a link must be down to be
            // renamed.
            run("ip", "-n", jac, "link", "set", "vj" + id, "name", "eth0");
            run("ip", "-n", jac, "addr", "add", "10.77.0.1/24", "dev", "eth0", "label", "eth0:0");
            run("ip", "-n", client, "addr", "add", "10.77.0.2/24", "dev", "vc" + id);
            for (String[] up : new String[][] {{jac, "eth0"}, {jac, "lo"}, {client, "vc" + id}, {client, "lo"}}) {
                run("ip", "-n", up[0], "link", "set", up[1], "up");
            }
            // Multicast routes on both sides send group traffic over the veth link.
            run("ip", "-n", jac, "route", "add", "224.0.0.0/4", "dev", "eth0");
            run("ip", "-n", client, "route", "add", "224.0.0.0/4", "dev", "vc" + id);

            // The CRCO port points at a path with no device, so the program runs without a CRCO
            // connection.
            File settings = JacTestSettings.write(dir.toFile(), "/nonexistent/tty", "rpc.port=0",
                    "advertiser.multicast.address=239.77.0.1");
            File log = dir.resolve("jac.log").toFile();
            program = new ProcessBuilder("ip", "netns", "exec", jac, System.getProperty("java.home") + "/bin/java", "-cp",
                    System.getProperty("java.class.path"), "ch.bruker.jac.main.JFramework", settings.getPath())
                    .redirectErrorStream(true).redirectOutput(log).start();
            // Polls the log up to 200 times at 100 ms, about 20 seconds; the assertion after it
            // shows the whole log if the advertise line never came.
            for (int i = 0; i < 200 && !Files.readString(log.toPath()).contains("Listening for device discovery"); i++) {
                Thread.sleep(100);
            }
            assertTrue(Files.readString(log.toPath()).contains("Advertising JAC device on /10.77.0.1"), Files.readString(log.toPath()));

            assertEquals("10.77.0.1", ask(client, "JAC#4545"));
            // A request for another id gets no reply, so the listener returns nothing when its 3
            // seconds end.
            assertEquals("", ask(client, "OTHER#4545"));
        } finally {
            if (program != null) {
                program.destroy();
                program.waitFor(10, TimeUnit.SECONDS);
            }
            new ProcessBuilder("ip", "netns", "del", jac).start().waitFor();
            new ProcessBuilder("ip", "netns", "del", client).start().waitFor();
        }
    }
}
