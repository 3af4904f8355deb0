package ch.bruker.bfb.nodetree;

import ch.bruker.bfb.BfbEventHandlerType;
import ch.bruker.bfb.BfbUtil;
import ch.bruker.bfb.nodetree.node.AbstractSpecificNode;
import ch.bruker.bfb.nodetree.node.GenericNode;
import ch.bruker.bfb.nodetree.node.NotImplementedSpecificNode;
import ch.bruker.bfb.nodetree.node.SpecificJacHubNode;
import ch.bruker.bfb.nodetree.node.SpecificLMCBNode;
import ch.bruker.bfb.nodetree.node.hubjac1.HubJac1MeasurementTelegram;
import ch.bruker.jac.hal.JacHardwareAbstraction;
import ch.bruker.jac.logic.ApplicationSupervision;
import ch.bruker.jac.logic.BoardConnectedBooleanParameter;
import ch.bruker.jac.main.JFramework;
import ch.bruker.serial.SerialBaudRate;
import ch.bruker.util.BUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the nodes of the BFB tree on the hubs line once a second: the root hub on the line, the
 * boards on each hub port, at most BfbUtil's layers and children. It reads each node's device
 * type, firmware version and BIS, creates the specific node for its type, notices boards that go
 * away (after REMOVE_AFTER_SCANS scans), tells the JAC hardware abstraction and passes hub1's
 * measurement telegrams to it, starting them again when hub1 answers after missed scans. A board
 * without a specific node is served to clients while it is in the tree. JAC_24V_POWER_OK follows
 * whether hub1, the board on the 24 V supply, is connected: it drops at the first scan that misses
 * hub1.
 */
public class BfbNodeTreeManager implements BfbNodeTreeManagerIfc, BfbConnection.FrameHandler {

    private static final int ROOT = 0;

    /**
     * A board missing from this many hub scans in a row is removed; the 24 V supply of hub1 is
     * taken as lost at the first.
     */
    public static final int REMOVE_AFTER_SCANS = 3;

    private final String port;
    private final BfbConnection connection;
    private final JacHardwareAbstraction jacHal;
    private final BoardConnectedBooleanParameter power24VOk;
    private final Map<Integer, GenericNode> genericNodes = new ConcurrentHashMap<Integer, GenericNode>();
    private final Map<Integer, AbstractSpecificNode> nodes = new ConcurrentHashMap<Integer, AbstractSpecificNode>();
    private final Map<Integer, Integer> missingScans = new ConcurrentHashMap<Integer, Integer>();
    private volatile boolean running = false;
    private Thread thread;
    private boolean openFailureLogged = false;

    public BfbNodeTreeManager(String port, JacHardwareAbstraction jacHal, BoardConnectedBooleanParameter power24VOk) {
        this.port = port;
        this.jacHal = jacHal;
        this.power24VOk = power24VOk;
        this.connection = new BfbConnection(port, this);
    }

    /**
     * The rate of a node: the fastest it takes that does not exceed its share of the parent's
     * rate among the parent's children.
     *
     * @param parentRate the rate of the hub above, BFB_BAUDRATE_MAXIMUM for the root
     * @param children the number of children of that hub, 1 for the root
     * @param nodeMax the node's maximum rate
     */
    public static SerialBaudRate chooseBaudRate(SerialBaudRate parentRate, int children, SerialBaudRate nodeMax) {
        return BfbUtil.getMinimumBaudRate(nodeMax, BfbUtil.getMaxDownLinkBaudRate(parentRate, Math.max(1, children)));
    }

    /**
     * Starts looking for nodes.
     */
    public synchronized void start() {
        running = true;
        thread = new Thread(() -> {
            ApplicationSupervision.registerThread(Thread.currentThread());
            try {
                while (running) {
                    try {
                        scan();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                // stopped
            } finally {
                ApplicationSupervision.unregisterThread(Thread.currentThread());
            }
        }, "BfbNodeTreeManager " + port);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stops looking, removes every node and closes the line.
     */
    public synchronized void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        remove(ROOT);
        connection.close();
    }

    /**
     * @return the specific nodes found, the root first
     */
    public List<AbstractSpecificNode> getNodes() {
        List<Integer> addresses = new ArrayList<Integer>(nodes.keySet());
        addresses.sort(null);
        List<AbstractSpecificNode> list = new ArrayList<AbstractSpecificNode>();
        for (int a : addresses) {
            list.add(nodes.get(a));
        }
        return list;
    }

    @Override
    public void frameReceived(int address, int id, int[] data) {
        GenericNode node = genericNodes.get(address);
        if (node != null) {
            node.messageReceived(id, data);
        } else {
            BUtil.println("BfbNodeTreeManager: message " + id + " from unknown address " + address);
        }
    }

    private void scan() throws InterruptedException {
        if (!connection.isOpen()) {
            try {
                connection.open(BfbUtil.BFB_BAUDRATE_WAKEUP);
                openFailureLogged = false;
            } catch (Exception e) {
                if (!openFailureLogged) {
                    BUtil.println("BfbNodeTreeManager: cannot open " + port + ": " + e.getMessage() + ", still looking");
                    openFailureLogged = true;
                }
                return;
            }
        }
        AbstractSpecificNode root = nodes.get(ROOT);
        if (root == null) {
            root = discover(new BfbTreePosition(port), null, 1);
            if (root == null) {
                return;
            }
            SerialBaudRate rate = root.getCurrentBaudrate();
            if (rate != BfbUtil.BFB_BAUDRATE_WAKEUP) {
                Thread.sleep(BfbUtil.BFB_BAUDRATE_CHANGE_WAITTIME_MS);
                try {
                    connection.open(rate);
                } catch (Exception e) {
                    BUtil.println("BfbNodeTreeManager: cannot reopen " + port + " at " + rate.getBaudValue() + ": " + e.getMessage());
                    remove(ROOT);
                    return;
                }
            }
        } else if (!genericNodes.get(ROOT).ping() && !genericNodes.get(ROOT).ping()) {
            BUtil.println("BfbNodeTreeManager: root node on " + port + " lost");
            remove(ROOT);
            connection.close();
            return;
        }
        for (AbstractSpecificNode n : getNodes()) {
            if (n instanceof SpecificJacHubNode && nodes.containsValue(n)) {
                scanHub((SpecificJacHubNode) n);
            }
        }
    }

    private void scanHub(SpecificJacHubNode hub) throws InterruptedException {
        int mask = hub.readConnectedPorts();
        BfbTreePosition position = hub.getPosition();
        if (mask < 0 || position.getPath().length >= BfbUtil.BFB_TREE_MAXIMUM_HUB_LAYERS) {
            return;
        }
        int children = Integer.bitCount(mask & 0x0F);
        for (int p = 0; p < BfbUtil.BFB_HUB_MAXIMUM_CHILDREN; p++) {
            BfbTreePosition child = position.child(p);
            int address = BfbConnection.address(child.getPath());
            boolean present = (mask & (1 << p)) != 0;
            boolean supply = child.equals(new BfbTreePosition(port, 0));
            if (present && !nodes.containsKey(address)) {
                Thread.sleep(BfbUtil.BFB_PORT_CHILD_ADDED_WAITTIME_MS / 10);
                discover(child, hub, children);
            } else if (present && missingScans.remove(address) != null && supply) {
                power24VOk.setValueAndUpdate(true);
                nodes.get(address).startAutomaticMessages(false);
            } else if (!present && nodes.containsKey(address)) {
                int missing = missingScans.merge(address, 1, Integer::sum);
                if (missing == 1 && supply) {
                    power24VOk.setValueAndUpdate(false);
                }
                if (missing >= REMOVE_AFTER_SCANS) {
                    missingScans.remove(address);
                    remove(address);
                }
            }
        }
    }

    /**
     * Reads a node, creates its specific node, sets its rate and tells the JAC.
     *
     * @return the node, or null when nothing answers there
     */
    private AbstractSpecificNode discover(BfbTreePosition position, AbstractSpecificNode parent, int children) {
        int address = BfbConnection.address(position.getPath());
        GenericNode generic = new GenericNode(connection, position);
        genericNodes.put(address, generic);
        if (!generic.readNodeInfo()) {
            genericNodes.remove(address);
            return null;
        }
        AbstractSpecificNode node;
        int type = generic.getDeviceTypeInt();
        boolean hub0 = address == ROOT && type == BfbUtil.BfbDeviceType.BFB_DEVICE_TYPE_JAC0;
        boolean hub1 = position.equals(new BfbTreePosition(port, 0)) && type == BfbUtil.BfbDeviceType.BFB_DEVICE_TYPE_JAC1;
        if (hub0 || hub1) {
            node = new SpecificJacHubNode(generic);
        } else if (type == BfbUtil.BfbDeviceType.BFB_DEVICE_TYPE_LMCB) {
            node = new SpecificLMCBNode(generic);
        } else {
            node = new NotImplementedSpecificNode(generic);
        }
        generic.setSpecificNode(node);
        SerialBaudRate rate = chooseBaudRate(parent == null ? BfbUtil.BFB_BAUDRATE_MAXIMUM : parent.getCurrentBaudrate(),
                children, node.getMaxBaudrate());
        if (rate != node.getCurrentBaudrate() && !node.writeBaudrate(rate)) {
            BUtil.println("BfbNodeTreeManager: " + generic + " keeps " + node.getCurrentBaudrate().getBaudValue() + " baud");
        }
        nodes.put(address, node);
        BUtil.println("BfbNodeTreeManager: found " + generic + ", firmware " + node.getFirmwareVersion() + ", "
                + node.getCurrentBaudrate().getBaudValue() + " baud");
        if (hub0) {
            jacHal.jacHub0Added((SpecificJacHubNode) node);
            jacHal.jac0Added((SpecificJacHubNode) node);
        } else if (hub1) {
            generic.registerExpectedAutoMessageId(SpecificJacHubNode.MID_MEASUREMENT_TELEGRAM);
            generic.registerEventHandler((n, m) -> {
                int[] d = m.getData();
                if (d.length >= 4) {
                    jacHal.hubJac1MeasurementTelegramReceived(new HubJac1MeasurementTelegram(d[0] | d[1] << 8, d[2], d[3]));
                }
            }, new BfbEventHandlerType(SpecificJacHubNode.MID_MEASUREMENT_TELEGRAM));
            jacHal.jacHub1Added((SpecificJacHubNode) node);
            power24VOk.setValueAndUpdate(true);
            node.startAutomaticMessages(false);
        } else if (node instanceof NotImplementedSpecificNode) {
            ((NotImplementedSpecificNode) node).getNotImplementedSpecificNodeDelegate();
            jacHal.jacUnknownNodeAdded(node);
        }
        return node;
    }

    /**
     * Removes the node at the address and everything below it.
     */
    private void remove(int address) {
        int depth = address >> 6;
        for (int a : new ArrayList<Integer>(nodes.keySet())) {
            boolean below = (a >> 6) > depth && (a & ((1 << (2 * depth)) - 1)) == (address & ((1 << (2 * depth)) - 1));
            if (a != address && below) {
                remove(a);
            }
        }
        AbstractSpecificNode node = nodes.remove(address);
        GenericNode generic = genericNodes.remove(address);
        if (node == null) {
            return;
        }
        generic.disconnect();
        BUtil.println("BfbNodeTreeManager: lost " + generic);
        if (address == ROOT && node instanceof SpecificJacHubNode) {
            jacHal.jacHub0Removed((SpecificJacHubNode) node);
            jacHal.jac0Removed((SpecificJacHubNode) node);
        } else if (node instanceof SpecificJacHubNode) {
            power24VOk.setValueAndUpdate(false);
            jacHal.jacHub1Removed((SpecificJacHubNode) node);
        } else if (node instanceof NotImplementedSpecificNode) {
            JFramework.rpcServer.unregisterService(node);
            jacHal.jacUnknownNodeRemoved(node);
        }
    }
}
