package ch.bruker.bfb.nodetree.node;

import ch.bruker.bfb.BfbCommandBehaviour;
import ch.bruker.bfb.BfbEventHandlerType;
import ch.bruker.bfb.BfbMessageEventHandlerIfc;
import ch.bruker.bfb.BfbUtil;
import ch.bruker.bfb.message.BfbErrorException;
import ch.bruker.bfb.message.BfbMessage;
import ch.bruker.bfb.message.BfbMessageData;
import ch.bruker.bfb.nodetree.BfbConnection;
import ch.bruker.bfb.nodetree.BfbTreePosition;
import ch.bruker.serial.SerialBaudRate;
import ch.bruker.util.BUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The driver of one node of a BFB tree: sends its messages and waits for their answers, hands
 * the node's own messages to the handlers registered for their id, maps the node's error
 * messages through its specific node, and does what every node can: device type, firmware
 * version, BIS, firmware download, watchdog time, baud rate, 24 V supply current, debug loop and
 * automatic messages. The message ids are listed with the framing in the BFB stand-in.
 */
public class GenericNode implements GenericNodeIfc {
    private static final long serialVersionUID = 1L;

    /** How far the start of a node has come. */
    public enum InitializeState {
        IN_PROGRESS,
        COMPLETE,
        FAILED
    }

    /** Whether the node can be used. */
    public enum NodeState {
        CONNECTED,
        DOWNLOADING,
        DISCONNECTED
    }

    public static final int MID_DEVICE_TYPE = 1;
    public static final int MID_FIRMWARE_VERSION = 2;
    public static final int MID_BIS_READ = 3;
    public static final int MID_BIS_WRITE = 4;
    public static final int MID_ERROR = BfbErrorException.MID_ERROR_CODE;
    public static final int MID_ACK = 6;
    public static final int MID_FIRMWARE_BLOCK = 7;
    public static final int MID_WATCHDOG = 8;
    public static final int MID_SET_BAUDRATE = 9;
    public static final int MID_BAUDRATES = 10;
    public static final int MID_SUPPLY_CURRENT_24V = 11;
    public static final int MID_DEBUG_LOOP = 12;
    public static final int MID_AUTOMATIC_MESSAGES = 14;
    public static final int MID_RESET_NODE = 20;
    public static final int MID_HUB_RESET_PORT = 17;

    /** Time to wait for an acknowledge or an answer. */
    public static final int ANSWER_TIMEOUT_MS = 1000;
    /** Time WAIT_MS waits after sending. */
    public static final int WAIT_MS = 50;

    private static final ExecutorService actions = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "BfbNodeActions");
        t.setDaemon(true);
        return t;
    });

    private final transient BfbConnection connection;
    private final BfbTreePosition position;
    private final int address;
    private transient AbstractSpecificNode specificNode = null;

    private final Map<Integer, List<BfbMessageEventHandlerIfc>> handlers = new ConcurrentHashMap<Integer, List<BfbMessageEventHandlerIfc>>();
    private final Set<Integer> expectedAutoMessageIds = ConcurrentHashMap.newKeySet();
    private final List<BfbFirmwareEventHandlerIfc> firmwareHandlers = new CopyOnWriteArrayList<BfbFirmwareEventHandlerIfc>();

    private final Object sendLock = new Object();
    private final Object answerLock = new Object();
    private int awaitedId = -1;
    private int awaitedAckOf = -1;
    private BfbMessageData answer = null;
    private boolean refused = false;
    private boolean waitingMs = false;

    private volatile NodeState state = NodeState.CONNECTED;
    private int deviceType = BfbUtil.BfbDeviceType.BFB_DEVICE_TYPE_UNKNOWN;
    private String firmwareVersion = "";
    private String bis = "";
    private SerialBaudRate maxBaudrate = BfbUtil.BFB_BAUDRATE_WAKEUP;
    private SerialBaudRate currentBaudrate = BfbUtil.BFB_BAUDRATE_WAKEUP;
    private volatile boolean debugLoopRunning = false;

    /**
     * @param connection the line of the tree
     * @param position the node's place in the tree
     */
    public GenericNode(BfbConnection connection, BfbTreePosition position) {
        this.connection = connection;
        this.position = position;
        this.address = BfbConnection.address(position.getPath());
    }

    /**
     * Reads the device type, firmware version, BIS and baud rates of the node.
     *
     * @return false when the node does not answer
     */
    public boolean readNodeInfo() {
        BfbMessageData type = request(MID_DEVICE_TYPE);
        BfbMessageData version = request(MID_FIRMWARE_VERSION);
        BfbMessageData rates = request(MID_BAUDRATES);
        if (type == null || version == null || rates == null || type.getData().length < 1 || rates.getData().length < 2) {
            return false;
        }
        deviceType = type.getData()[0];
        firmwareVersion = new String(version.getDataBytes(), StandardCharsets.ISO_8859_1);
        maxBaudrate = BfbUtil.getBfbBaudrate(rates.getData()[0]);
        currentBaudrate = BfbUtil.getBfbBaudrate(rates.getData()[1]);
        String b = readBis();
        bis = b == null ? "" : b;
        return true;
    }

    /**
     * @return whether the node answers
     */
    public boolean ping() {
        return request(MID_DEVICE_TYPE) != null;
    }

    /**
     * @param specificNode the device-specific node wrapping this one; its error mapping is used
     */
    public void setSpecificNode(AbstractSpecificNode specificNode) {
        this.specificNode = specificNode;
    }

    private BfbMessageData request(int id, int... data) {
        return send(new BfbMessage(new BfbMessageData(id, data)),
                new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ANSWER_ID, id, false), true);
    }

    private BfbMessageData command(int id, int... data) {
        return send(new BfbMessage(new BfbMessageData(id, data)),
                new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true), true);
    }

    // ------------------------------------------------------------------ sending

    /**
     * Sends a message of the application; refused while a firmware download runs.
     *
     * @return the answer's data (for WAIT_MS the message sent), or null on a timeout, a refusal
     *         by the node or a failed line
     */
    public BfbMessageData send(BfbMessage message, BfbCommandBehaviour behaviour) {
        return send(message, behaviour, false);
    }

    /**
     * Sends a message.
     *
     * @param internalUse true for the driver's own messages, which may be sent during a firmware
     *                    download
     * @return the answer's data (for WAIT_MS the message sent), or null on a timeout, a refusal
     *         by the node or a failed line
     */
    public BfbMessageData send(BfbMessage message, BfbCommandBehaviour behaviour, boolean internalUse) {
        BfbMessageData m = message.getData();
        if (state == NodeState.DISCONNECTED || (state == NodeState.DOWNLOADING && !internalUse)) {
            return null;
        }
        BfbMessageData result = null;
        synchronized (sendLock) {
            synchronized (answerLock) {
                answer = null;
                refused = false;
                awaitedId = behaviour.getBehaviour() == BfbCommandBehaviour.Behaviour.WAIT_FOR_ANSWER_ID ? behaviour.getAnswerId() : -1;
                awaitedAckOf = behaviour.getBehaviour() == BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK ? m.getId() : -1;
                waitingMs = behaviour.getBehaviour() == BfbCommandBehaviour.Behaviour.WAIT_MS;
            }
            try {
                connection.send(address, m.getId(), m.getData());
                if (behaviour.getBehaviour() == BfbCommandBehaviour.Behaviour.WAIT_MS) {
                    Thread.sleep(WAIT_MS);
                    synchronized (answerLock) {
                        result = refused ? null : m;
                    }
                } else {
                    long end = System.currentTimeMillis() + ANSWER_TIMEOUT_MS;
                    synchronized (answerLock) {
                        while (answer == null && !refused && System.currentTimeMillis() < end) {
                            answerLock.wait(Math.max(1, end - System.currentTimeMillis()));
                        }
                        result = answer;
                    }
                }
            } catch (IOException e) {
                result = null;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                synchronized (answerLock) {
                    awaitedId = -1;
                    awaitedAckOf = -1;
                    waitingMs = false;
                }
            }
        }
        if (result == null && behaviour.isLogOnFailure()) {
            BUtil.println("BFB node " + getPositionString() + ": no answer to message " + m.getId());
        }
        return result;
    }

    // ------------------------------------------------------------------ receiving

    /**
     * Takes a message of this node from the line.
     */
    public void messageReceived(int id, int[] data) {
        BfbMessageData m = new BfbMessageData(id, data);
        boolean awaited = false;
        synchronized (answerLock) {
            if (id == awaitedId || (id == MID_ACK && data.length > 0 && data[0] == awaitedAckOf)) {
                answer = m;
                awaited = true;
                answerLock.notifyAll();
            } else if (id == MID_ERROR && (awaitedAckOf >= 0 || waitingMs)) {
                refused = true;
                answerLock.notifyAll();
            }
        }
        if (id == MID_ERROR) {
            if (!handleError(data.length > 0 ? data[0] : 0)) {
                return;
            }
        }
        List<BfbMessageEventHandlerIfc> list = handlers.get(id);
        if (list != null) {
            for (BfbMessageEventHandlerIfc h : list) {
                h.bfbMessageReceived(specificNode != null ? specificNode : this, m);
            }
        } else if (!awaited && id != MID_ACK && !expectedAutoMessageIds.contains(id)) {
            BUtil.println("BFB node " + getPositionString() + ": unexpected message " + id);
        }
    }

    /**
     * Maps an error message of the node through its specific node.
     *
     * @return whether the error goes on to the handlers
     */
    private boolean handleError(int code) {
        BfbErrorException e = new BfbErrorException(code, getPositionString());
        AbstractSpecificNode.BfbErrorAction action = specificNode == null ? AbstractSpecificNode.BfbErrorAction.PASS_ON
                : specificNode.getBfbErrorAction(e);
        BUtil.println("BFB node " + getPositionString() + " (" + getDeviceType() + "): error " + code + ", " + action);
        switch (action) {
            case RESET_NODE:
                actions.submit(() -> command(MID_RESET_NODE));
                return false;
            case RESET_PORT_0:
            case RESET_PORT_1:
            case RESET_PORT_2:
            case RESET_PORT_3:
                final int port = action.ordinal() - AbstractSpecificNode.BfbErrorAction.RESET_PORT_0.ordinal();
                actions.submit(() -> command(MID_HUB_RESET_PORT, port));
                return false;
            case LOG:
                return false;
            default:
                return true;
        }
    }

    public void registerEventHandler(BfbMessageEventHandlerIfc handler, BfbEventHandlerType type) {
        handlers.computeIfAbsent(type.getMessageId(), k -> new CopyOnWriteArrayList<BfbMessageEventHandlerIfc>()).add(handler);
    }

    /**
     * Removes the handler from every id it is registered for.
     */
    public void unregisterEventHandler(BfbMessageEventHandlerIfc handler) {
        for (List<BfbMessageEventHandlerIfc> list : handlers.values()) {
            list.remove(handler);
        }
    }

    /**
     * Messages with this id that the node sends by itself are expected, not logged as unexpected.
     */
    public void registerExpectedAutoMessageId(int messageId) {
        expectedAutoMessageIds.add(messageId);
    }

    // ------------------------------------------------------------------ node functions

    public String getDeviceType() {
        return new BfbUtil.BfbDeviceType(deviceType).toString();
    }

    public int getDeviceTypeInt() {
        return deviceType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public NodeState getStatus() {
        return state;
    }

    public BfbTreePosition getPosition() {
        return position;
    }

    public String getPositionString() {
        return position.getPositionString();
    }

    public GenericNodeIfc getGenericDelegate() {
        return this;
    }

    public boolean isIdle() {
        return state == NodeState.CONNECTED && !debugLoopRunning;
    }

    /**
     * The node is gone: every send fails from now on.
     */
    public void disconnect() {
        state = NodeState.DISCONNECTED;
        debugLoopRunning = false;
        synchronized (answerLock) {
            refused = true;
            answerLock.notifyAll();
        }
    }

    public boolean sendCommand(int commandId) {
        return sendAnyCommand(commandId, new int[0]);
    }

    public boolean sendAnyCommand(int commandId, int[] args) {
        return send(new BfbMessage(new BfbMessageData(commandId, args)),
                new BfbCommandBehaviour(BfbCommandBehaviour.Behaviour.WAIT_FOR_ACK, true)) != null;
    }

    /**
     * @return the watchdog time the node took, or -1
     */
    public int writeWatchdogTimeMilliSeconds(int watchdogTimeMilliSeconds) {
        int ms = Math.max(BfbUtil.BFB_FIRST_NODE_WATCHDOG_TIME_MINIMUM,
                Math.min(BfbUtil.BFB_FIRST_NODE_WATCHDOG_TIME_MAXIMUM, watchdogTimeMilliSeconds));
        BfbMessageData a = request(MID_WATCHDOG, ms & 0xFF, ms >> 8);
        return a == null || a.getData().length < 2 ? -1 : a.getData()[0] | a.getData()[1] << 8;
    }

    public boolean writeBaudrate(SerialBaudRate baudrate) {
        if (command(MID_SET_BAUDRATE, baudrate.ordinal()) == null) {
            return false;
        }
        currentBaudrate = baudrate;
        return true;
    }

    public SerialBaudRate getMaxBaudrate() {
        return maxBaudrate;
    }

    public SerialBaudRate getCurrentBaudrate() {
        return currentBaudrate;
    }

    /**
     * @return the current on the node's 24 V supply in mA, or -1
     */
    public int getSupplyCurrent24V() {
        BfbMessageData a = request(MID_SUPPLY_CURRENT_24V);
        return a == null || a.getData().length < 2 ? -1 : a.getData()[0] | a.getData()[1] << 8;
    }

    /**
     * Switches the node's automatic messages on or off.
     */
    public boolean setAutomaticMessages(boolean on) {
        return command(MID_AUTOMATIC_MESSAGES, on ? 1 : 0) != null;
    }

    public String getBis() {
        return bis;
    }

    /**
     * Reads the BIS in blocks; a block shorter than BFB_MAX_BIS_BLOCK_LENGTH is the last.
     *
     * @return the BIS, or null when the node does not answer
     */
    public String readBis() {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int block = 0; block < 256; block++) {
            BfbMessageData a = request(MID_BIS_READ, block);
            if (a == null || a.getData().length < 1 || a.getData()[0] != block) {
                return null;
            }
            byte[] b = a.getDataBytes();
            text.write(b, 1, b.length - 1);
            if (b.length - 1 < BfbUtil.BFB_MAX_BIS_BLOCK_LENGTH) {
                break;
            }
        }
        return new String(text.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /**
     * Writes the BIS in blocks and reads it back.
     */
    public boolean writeBis(String bisToWrite) {
        if (!sendBlocks(MID_BIS_WRITE, bisToWrite.getBytes(StandardCharsets.ISO_8859_1), null)) {
            return false;
        }
        String b = readBis();
        if (b != null) {
            bis = b;
        }
        return bisToWrite.equals(b);
    }

    /**
     * Sends data in blocks of at most 251 bytes, each led by its number; the last block is
     * shorter, empty when the data ends on a block boundary.
     */
    private boolean sendBlocks(int id, byte[] data, BfbFirmwareEventHandlerIfc progress) {
        int blocks = data.length / BfbUtil.BFB_MAX_FW_BLOCK_LENGTH + 1;
        if (blocks > 256) {
            return false;
        }
        for (int block = 0; block < blocks; block++) {
            int from = block * BfbUtil.BFB_MAX_FW_BLOCK_LENGTH;
            int len = Math.min(BfbUtil.BFB_MAX_FW_BLOCK_LENGTH, data.length - from);
            int[] msg = new int[len + 1];
            msg[0] = block;
            for (int i = 0; i < len; i++) {
                msg[i + 1] = data[from + i] & 0xFF;
            }
            if (command(id, msg) == null) {
                return false;
            }
            if (progress != null) {
                progress.bfbFirmwareDownloadProgress(100f * (block + 1) / blocks);
            }
        }
        return true;
    }

    public void registerFirmwareDownloadEventHandler(BfbFirmwareEventHandlerIfc eventHandler) {
        firmwareHandlers.add(eventHandler);
    }

    public void unregisterFirmwareDownloadEventHandler(BfbFirmwareEventHandlerIfc eventHandler) {
        firmwareHandlers.remove(eventHandler);
    }

    /**
     * Downloads the image in the background; the handlers get the progress and the end, after
     * which the node's firmware version is read again.
     *
     * @return false when the node is busy or the image is empty or too large
     */
    public synchronized boolean startDownloadFirmware(final byte[] firmwareData) {
        if (!isIdle() || firmwareData.length == 0 || firmwareData.length / BfbUtil.BFB_MAX_FW_BLOCK_LENGTH >= 256) {
            return false;
        }
        state = NodeState.DOWNLOADING;
        Thread t = new Thread(() -> {
            BfbFirmwareEventHandlerIfc progress = new BfbFirmwareEventHandlerIfc() {
                @Override
                public void bfbFirmwareDownloadProgress(float percent) {
                    for (BfbFirmwareEventHandlerIfc h : firmwareHandlers) {
                        h.bfbFirmwareDownloadProgress(percent);
                    }
                }

                @Override
                public void bfbFirmwareDownloadFinished(boolean success) {
                }
            };
            boolean ok = sendBlocks(MID_FIRMWARE_BLOCK, firmwareData, progress);
            if (state == NodeState.DOWNLOADING) {
                state = NodeState.CONNECTED;
            }
            BfbMessageData version = ok ? request(MID_FIRMWARE_VERSION) : null;
            if (version != null) {
                firmwareVersion = new String(version.getDataBytes(), StandardCharsets.ISO_8859_1);
            }
            BUtil.println("BFB node " + getPositionString() + ": firmware download " + (ok ? "done, version " + firmwareVersion : "failed"));
            for (BfbFirmwareEventHandlerIfc h : firmwareHandlers) {
                h.bfbFirmwareDownloadFinished(ok);
            }
        }, "BfbFirmwareDownload " + getPositionString());
        t.setDaemon(true);
        t.start();
        return true;
    }

    /**
     * Starts or stops a loop that sends messages of the given length, which the node echoes.
     */
    public synchronized void debugLoop(boolean start, final int messageLength) {
        if (!start) {
            debugLoopRunning = false;
            return;
        }
        if (debugLoopRunning || state != NodeState.CONNECTED) {
            return;
        }
        debugLoopRunning = true;
        Thread t = new Thread(() -> {
            int[] pattern = new int[Math.max(0, Math.min(BfbUtil.BFB_MAX_DATA_LENGTH - 1, messageLength))];
            for (int i = 0; i < pattern.length; i++) {
                pattern[i] = i;
            }
            int sent = 0;
            int lost = 0;
            while (debugLoopRunning && !BfbUtil.stopDegugLoops) {
                sent++;
                if (request(MID_DEBUG_LOOP, pattern) == null) {
                    lost++;
                }
            }
            debugLoopRunning = false;
            BUtil.println("BFB node " + getPositionString() + ": debug loop ended, " + sent + " sent, " + lost + " lost");
        }, "BfbDebugLoop " + getPositionString());
        t.setDaemon(true);
        t.start();
    }

    public boolean debugLoopRunning() {
        return debugLoopRunning;
    }

    @Override
    public String toString() {
        return getDeviceType() + " at " + getPositionString();
    }
}
