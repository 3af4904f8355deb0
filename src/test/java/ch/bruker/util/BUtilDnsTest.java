/*
 * Starts a UDP DNS responder on an ephemeral loopback port before all tests and points the dnsjava
 * resolver at it through the dns.server property. The responder thread answers one question per
 * packet and stores each query's source address, which the test reads to prove the lookup was sent
 * from the requested local address. After all tests the socket is closed and the property cleared.
 */
package ch.bruker.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

/**
 * Resolves through a small DNS responder on 127.0.0.1 that knows one name and records where the
 * queries came from.
 */
class BUtilDnsTest {

    private static DatagramSocket server;
    /**
     * Volatile because the responder thread writes it and the test thread reads it.
     */
    private static volatile InetAddress lastQuerySource;

    @BeforeAll
    static void startResponder() throws Exception {
        server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        System.setProperty("dns.server", "127.0.0.1:" + server.getLocalPort());
        Thread t = new Thread(() -> {
            byte[] buf = new byte[512];
            while (!server.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    server.receive(p);
                    lastQuerySource = p.getAddress();
                    // The packet buffer is 512 bytes, so the query is cut to the received length
                    // before parsing.
                    Message q = new Message(java.util.Arrays.copyOf(p.getData(), p.getLength()));
                    Message r = new Message(q.getHeader().getID());
                    r.getHeader().setFlag(Flags.QR);
                    Record question = q.getQuestion();
                    r.addRecord(question, Section.QUESTION);
                    if (question.getName().toString().equals("jac-test.example.") && question.getType() == Type.A) {
                        r.addRecord(new ARecord(question.getName(), DClass.IN, 60,
                                InetAddress.getByName("127.0.0.42")), Section.ANSWER);
                    } else if (!question.getName().toString().equals("jac-test.example.")) {
                        r.getHeader().setRcode(Rcode.NXDOMAIN);
                    }
                    byte[] out = r.toWire();
                    server.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // Daemon, so a blocked receive cannot keep the JVM alive; closing the socket makes receive
        // throw and the loop then ends on isClosed.
        t.setDaemon(true);
        t.start();
    }

    @AfterAll
    static void stopResponder() {
        server.close();
        // Clearing the property keeps later tests away from the closed responder.
        System.clearProperty("dns.server");
    }

    @Test
    void resolvesThroughTheServerFromTheLocalAddress() throws Exception {
        // The first argument is the local address to query from; the responder's recorded source
        // confirms it.
        InetAddress a = BUtil.getJacDnsByName("127.0.0.3", "jac-test.example");
        assertEquals("127.0.0.42", a.getHostAddress());
        assertEquals("127.0.0.3", lastQuerySource.getHostAddress());
        // An NXDOMAIN answer must surface as UnknownHostException whose message says the name
        // could not be resolved.
        UnknownHostException e = assertThrows(UnknownHostException.class,
                () -> BUtil.getJacDnsByName("127.0.0.1", "unknown.example"));
        assertTrue(e.getMessage().contains("be resolved"), e.getMessage());
    }
}
