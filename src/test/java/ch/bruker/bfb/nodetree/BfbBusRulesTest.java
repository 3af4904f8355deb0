/*
 * Checks the BFB framing, the send behaviours of GenericNode and how specific nodes map error
 * messages, with the test playing the board at the far end of a pseudo-terminal pair. Each test
 * gets a fresh pair and connection. The program side opens pty.a, and the test reads the program's
 * frames from pty.b with receive and writes board frames there with answer. Frames from address
 * 0x41 go to the node under test. Frames from any other address land in the unrouted queue, so a
 * test can see what reached the connection without a node.
 */
package ch.bruker.bfb.nodetree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ch.bruker.bfb.BfbCommandBehaviour;
import ch.bruker.bfb.BfbCommandBehaviour.Behaviour;
import ch.bruker.bfb.BfbEventHandlerType;
import ch.bruker.bfb.message.BfbMessage;
import ch.bruker.bfb.message.BfbMessageData;
import ch.bruker.bfb.nodetree.node.GenericNode;
import ch.bruker.bfb.nodetree.node.NotImplementedSpecificNode;
import ch.bruker.bfb.nodetree.node.SpecificJacHubNode;
import ch.bruker.bfb.nodetree.node.SpecificLMCBNode;
import ch.bruker.serial.PtyPair;
import ch.bruker.serial.SerialBaudRate;

/**
 * The bus rules with the test as the board on the other end of a pty pair.
 */
class BfbBusRulesTest {

    PtyPair pty;
    BfbConnection connection;
    GenericNode node;
    InputStream board;
    OutputStream boardOut;
    /**
     * Collects the data of frames whose address is not 0x41; tests poll it with a timeout, so an
     * empty poll shows that no such frame got through.
     */
    final LinkedBlockingQueue<int[]> unrouted = new LinkedBlockingQueue<int[]>();

    @BeforeEach
    void open() throws Exception {
        pty = new PtyPair();
        // The router reads the node field when a frame arrives, so the node assigned after open
        // still receives the frames addressed 0x41.
        connection = new BfbConnection(pty.a, (address, id, data) -> {
            if (address == 0x41) {
                node.messageReceived(id, data);
            } else {
                unrouted.add(data);
            }
        });
        connection.open(SerialBaudRate.BAUDRATE_9600);
        node = new GenericNode(connection, new BfbTreePosition(pty.a, 1));
        // Separate input and output streams on pty.b let the board side read the program's frames
        // and write its own.
        board = new FileInputStream(pty.b);
        boardOut = new FileOutputStream(pty.b);
    }

    @AfterEach
    void close() throws Exception {
        connection.close();
        board.close();
        boardOut.close();
        pty.close();
    }

    /** @return address, id and data of the next frame the program sent */
    int[] receive() throws Exception {
        // A frame is the length byte, the address, len bytes of id and data, and a checksum, so
        // len + 3 bytes are read; for {2, 0x88, 144, 1, 0xE5} len is 2 and five bytes are read.
        int len = board.read();
        int[] f = new int[len + 3];
        f[0] = len;
        int sum = len;
        for (int i = 1; i < f.length; i++) {
            f[i] = board.read();
            sum += f[i];
        }
        // All bytes of a frame, checksum included, sum to zero modulo 256: 2 + 0x88 + 144 + 1 +
        // 0xE5 is 512, whose low byte is 0.
        assertEquals(0, sum & 0xFF);
        // Length and checksum are dropped, so the result starts with the address, followed by id
        // and data, as in {0x88, 144, 1}.
        int[] r = new int[f.length - 2];
        System.arraycopy(f, 1, r, 0, r.length);
        return r;
    }

    void answer(int id, int... data) throws Exception {
        // Every frame is written as if from address 0x41, so the router hands it to the node under
        // test.
        for (int b : BfbConnection.frame(0x41, id, data)) {
            boardOut.write(b);
        }
        boardOut.flush();
    }

    BfbMessage message(int id, int... data) {
        return new BfbMessage(new BfbMessageData(id, data));
    }

    @Test
    void framesCarryLengthAddressAndChecksumAndBadFramesAreDropped() throws Exception {
        // Path {0, 2} encodes to address 0x88 and decodes back, and the frame ends with the
        // checksum that brings the byte sum to zero.
        assertArrayEquals(new int[] {2, 0x88, 144, 1, 0xE5}, BfbConnection.frame(BfbConnection.address(new int[] {0, 2}), 144, new int[] {1}));
        assertArrayEquals(new int[] {0, 2}, BfbConnection.path(0x88));
        int[] bad = BfbConnection.frame(0x42, 7, new int[] {1, 2});
        // Flipping the lowest bit of the checksum leaves the byte sum nonzero, so the receiver has
        // to drop this frame.
        bad[bad.length - 1] ^= 1;
        for (int b : bad) {
            boardOut.write(b);
        }
        boardOut.flush();
        // Waiting twice the frame timeout lets the receiver give up on the bad bytes before the
        // good frame starts, so the two are not read as one.
        Thread.sleep(BfbConnection.FRAME_TIMEOUT_MS * 2);
        for (int b : BfbConnection.frame(0x42, 7, new int[] {3})) {
            boardOut.write(b);
        }
        boardOut.flush();
        assertArrayEquals(new int[] {3}, unrouted.poll(2, TimeUnit.SECONDS));
        // Nothing may follow the good frame: the corrupted frame with data {1, 2} must not have
        // been delivered.
        assertNull(unrouted.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    void sendWaitsForTheAcknowledgeTheAnswerIdOrAFixedTime() throws Exception {
        // The board side runs concurrently: it answers the first frame with id 6 carrying 144 as
        // the acknowledge, the second with id 32, and the third with an id 5 message that refuses
        // it.
        CompletableFuture<int[]> firstFrame = CompletableFuture.supplyAsync(() -> {
            try {
                int[] first = receive();
                answer(6, 144);
                receive();
                answer(32, 0x0F);
                receive();
                answer(5, 1);
                return first;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // With WAIT_FOR_ACK the send returns non-null once the id 6 answer naming command 144 has
        // arrived.
        assertNotNull(node.send(message(144, 6, 1), new BfbCommandBehaviour(Behaviour.WAIT_FOR_ACK, true)));
        // WAIT_FOR_ANSWER_ID with 32 returns the data of the answer carrying id 32.
        BfbMessageData watchdog = node.send(message(32, 0x0F), new BfbCommandBehaviour(Behaviour.WAIT_FOR_ANSWER_ID, 32, false));
        assertArrayEquals(new int[] {0x0F}, watchdog.getData());
        // a refusal by the board ends the wait for the acknowledge
        long start = System.currentTimeMillis();
        assertNull(node.send(message(153, 1), new BfbCommandBehaviour(Behaviour.WAIT_FOR_ACK, true)));
        assertTrue(System.currentTimeMillis() - start < GenericNode.ANSWER_TIMEOUT_MS);
        assertArrayEquals(new int[] {0x41, 144, 6, 1}, firstFrame.get(5, TimeUnit.SECONDS));

        // From here nobody answers, so each of the next two waits runs its full ANSWER_TIMEOUT_MS
        // and returns null, adding up to at least twice that time.
        start = System.currentTimeMillis();
        assertNull(node.send(message(164, 1), new BfbCommandBehaviour(Behaviour.WAIT_FOR_ACK, true)));
        assertNull(node.send(message(32, 0x0F), new BfbCommandBehaviour(Behaviour.WAIT_FOR_ANSWER_ID, 32, false)));
        assertTrue(System.currentTimeMillis() - start >= 2 * GenericNode.ANSWER_TIMEOUT_MS);
        // WAIT_MS needs no answer and returns the sent message data itself, here with id 0.
        BfbMessageData sent = node.send(message(0), new BfbCommandBehaviour(Behaviour.WAIT_MS, false));
        assertEquals(0, sent.getId());
        // The three unanswered frames stayed buffered in the pty and are read in the order they
        // were sent.
        assertArrayEquals(new int[] {0x41, 164, 1}, receive());
        assertArrayEquals(new int[] {0x41, 32, 0x0F}, receive());
        assertArrayEquals(new int[] {0x41, 0}, receive());
    }

    @Test
    void errorMessagesAreMappedByTheSpecificNode() throws Exception {
        LinkedBlockingQueue<BfbMessageData> handled = new LinkedBlockingQueue<BfbMessageData>();
        // The handler sees only the type 5 messages that the specific node passes on.
        node.registerEventHandler((n, m) -> handled.add(m), new BfbEventHandlerType(5));

        node.setSpecificNode(new NotImplementedSpecificNode(node));
        // For NotImplementedSpecificNode error 1 triggers a node reset, which the test
        // acknowledges with id 6; error 5 is passed on, and since {5} is the first item polled,
        // error 1 never reached the handler.
        answer(5, 1);
        assertArrayEquals(new int[] {0x41, GenericNode.MID_RESET_NODE}, receive());
        answer(6, GenericNode.MID_RESET_NODE);
        answer(5, 5);
        assertArrayEquals(new int[] {5}, handled.poll(2, TimeUnit.SECONDS).getData());

        node.setSpecificNode(new SpecificJacHubNode(node));
        // For the hub, PORT_ERROR plus a port number is answered by resetting that port, here port
        // 2.
        answer(5, SpecificJacHubNode.PORT_ERROR + 2);
        assertArrayEquals(new int[] {0x41, GenericNode.MID_HUB_RESET_PORT, 2}, receive());
        answer(6, GenericNode.MID_HUB_RESET_PORT);

        node.setSpecificNode(new SpecificLMCBNode(node));
        // For the LMCB the same error 1 does not reach the handler within 500 ms.
        answer(5, 1);
        assertNull(handled.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    void theRateOfANodeIsItsShareOfTheHubsRate() {
        // 921600 shared by 3 is 307200 and 230400 is chosen; shared by 4 it is 230400, but the
        // third argument 115200 caps it; 2400 stays 2400, though a quarter of it would be 600.
        assertEquals(SerialBaudRate.BAUDRATE_230400, BfbNodeTreeManager.chooseBaudRate(SerialBaudRate.BAUDRATE_921600, 3, SerialBaudRate.BAUDRATE_921600));
        assertEquals(SerialBaudRate.BAUDRATE_115200, BfbNodeTreeManager.chooseBaudRate(SerialBaudRate.BAUDRATE_921600, 4, SerialBaudRate.BAUDRATE_115200));
        assertEquals(SerialBaudRate.BAUDRATE_2400, BfbNodeTreeManager.chooseBaudRate(SerialBaudRate.BAUDRATE_2400, 4, SerialBaudRate.BAUDRATE_921600));
    }
}
