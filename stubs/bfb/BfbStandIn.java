/*
 * Stand-in for the BFB field bus on the JAC's hubs line: a small tree of boards written from the
 * program's BFB code (bfb.nodetree.BfbConnection, bfb.nodetree.node.GenericNode,
 * SpecificJacHubNode, SpecificLMCBNode). It is not the boards' firmware.
 *
 *   java stubs/bfb/BfbStandIn.java PTY
 *
 * The tree: hub0 (device type 22 "jacusb", the root, with the alarm output), and on its ports
 * 0 hub1 (23 "jachub", sends measurement telegrams), 1 lmcb (63, lift motion controller board),
 * 2 other (70 "cu5 io", a board the program has no specific node for). Each board keeps its BIS
 * and firmware version while the stand-in runs.
 *
 * Framing (both directions; the program's side is bfb.nodetree.BfbConnection):
 *
 *   LEN ADDR ID DATA... CHK
 *
 * LEN counts ID and DATA (1..253), so a frame is at most 256 bytes with 3 bytes of overhead.
 * ADDR is the board's place: bits 7-6 the depth (0 for the root), bits 1-0, 3-2, 5-4 the hub
 * port on layers 1, 2, 3 (hub1 is 0x40, lmcb 0x41, other 0x42). CHK makes the sum of all bytes
 * from LEN to CHK 0 modulo 256. Values of several bytes are little-endian. A board answers from
 * its own address.
 *
 * Messages (host -> board, board's answer):
 *   1 device type            -> 1 [type]
 *   2 firmware version       -> 2 [ASCII yyMMdd]
 *   3 BIS read [block]       -> 3 [block, up to 251 bytes]; a shorter block is the last
 *   4 BIS write [block, ...] -> ACK; a block shorter than 251 bytes ends the BIS
 *   5 error (board -> host)     [code]: 0 no error, 1 illegal command or parameter, 2 value out
 *                               of range, 3 ADC init error, 4 BIS missing, 5 busy, 0x20+n hub
 *                               port n failed
 *   6 ACK (board -> host)       [id of the message acknowledged]
 *   7 firmware block [block, ...] -> ACK; a block shorter than 251 bytes ends the image, which
 *                               the board takes as its new firmware: an image starting with six
 *                               digits gets them as version, any other today's date
 *   8 watchdog time [ms lo, hi] -> 8 [ms lo, hi]
 *   9 set baud rate [ordinal] -> ACK, or error 2 above the board's maximum
 *  10 baud rates             -> 10 [maximum, current] (ordinals 0 = 2400 .. 9 = 921600)
 *  11 24 V supply current    -> 11 [mA lo, hi]
 *  12 debug loop [data...]   -> 12 [the same data]
 *  14 automatic messages [0/1] -> ACK
 *  16 hub ports (hubs)       -> 16 [bit n set when a board is on port n]
 *  17 reset hub port [n]     -> ACK
 *  18 alarm output [0/1] (hub0) -> ACK
 *  19 measurement telegram (hub1 -> host, once a second while automatic messages are on)
 *                               [supercap temperature K lo, hi, supercap voltage V, supply V]
 *  20 reset node             -> ACK
 * LMCB (ids of bfb.nodetree.node.SpecificLMCBNode): 144, 145, 152, 153, 163, 164, 169 -> ACK;
 * 145 [period in 10 ms] then sends 145 [4 bytes of digital signals] periodically; 147 sends
 * 147 [analog values, 4 bytes each]; 152 (RS232 tunnel) also sends 163 [port, "OK"] as the
 * tunnelled report; 32 [x] -> 32 [x]; 0 (keep alive) is not answered. Anything a board cannot
 * take is answered with error 1.
 *
 * Commands on standard input:
 *   unplug NAME | plug NAME     NAME: hub0 (the whole tree), hub1, lmcb, other
 *   supercap V | supply V | temp K   hub1's measurements
 *   error NAME CODE             the board sends an error message
 *   refuse NAME ID | accept NAME ID  the board refuses (error 1) or takes messages with this id
 *   status | quit
 */

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BfbStandIn {

    static final int BLOCK = 251;
    static final int ACK = 6, ERROR = 5;

    static class Board {
        final String name;
        final int address;
        final int type;
        String firmware = "240115";
        String bis;
        int maxBaud = 9;
        int baud = 2;
        int watchdogMs = 5800;
        int supplyMa = 120;
        boolean plugged = true;
        boolean auto = false;
        boolean alarm = false;
        int digitalPeriodMs = 0;
        long lastPeriodic = 0;
        final Set<Integer> refused = new HashSet<Integer>();
        java.io.ByteArrayOutputStream bisBuffer = new java.io.ByteArrayOutputStream();
        java.io.ByteArrayOutputStream firmwareBuffer = new java.io.ByteArrayOutputStream();

        Board(String name, int address, int type, int maxBaud) {
            this.name = name;
            this.address = address;
            this.type = type;
            this.maxBaud = maxBaud;
            this.bis = "Name=" + name + "\nProductID=H" + (10000 + type) + "\nECL=01\nSerialNumber=" + (1000 + address) + "\n";
        }
    }

    final InputStream in;
    final OutputStream out;
    final Map<String, Board> boards = new LinkedHashMap<String, Board>();
    int superCapTemperature = 300;
    int superCapVoltage = 20;
    int supplyVoltage = 24;

    BfbStandIn(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
        boards.put("hub0", new Board("hub0", 0x00, 22, 9));
        boards.put("hub1", new Board("hub1", 0x40, 23, 7));
        boards.put("lmcb", new Board("lmcb", 0x41, 63, 6));
        boards.put("other", new Board("other", 0x42, 70, 6));
    }

    boolean reachable(Board b) {
        return b.plugged && (b.address == 0 || boards.get("hub0").plugged);
    }

    synchronized void send(Board from, int id, int... data) throws IOException {
        int[] f = new int[data.length + 4];
        f[0] = data.length + 1;
        f[1] = from.address;
        f[2] = id;
        System.arraycopy(data, 0, f, 3, data.length);
        int sum = 0;
        for (int i = 0; i < f.length - 1; i++) {
            sum += f[i];
        }
        f[f.length - 1] = (-sum) & 0xFF;
        byte[] b = new byte[f.length];
        for (int i = 0; i < f.length; i++) {
            b[i] = (byte) f[i];
        }
        out.write(b);
        out.flush();
    }

    int read(long deadline) throws IOException {
        while (in.available() == 0) {
            if (deadline > 0 && System.currentTimeMillis() > deadline) {
                return -1;
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return -1;
            }
        }
        return in.read();
    }

    void serve() throws IOException {
        while (true) {
            int len = read(0);
            long deadline = System.currentTimeMillis() + 200;
            int[] f = new int[len + 3];
            f[0] = len;
            boolean complete = len > 0;
            for (int i = 1; i < f.length && complete; i++) {
                f[i] = read(deadline);
                complete = f[i] >= 0;
            }
            int sum = 0;
            for (int b : f) {
                sum += b;
            }
            if (!complete || (sum & 0xFF) != 0) {
                System.out.println("frame error, input flushed");
                while (in.available() > 0) {
                    in.read(new byte[in.available()]);
                }
                continue;
            }
            synchronized (this) {
                for (Board b : boards.values()) {
                    if (b.address == f[1] && reachable(b)) {
                        handle(b, f[2], Arrays.copyOfRange(f, 3, f.length - 1));
                    }
                }
            }
        }
    }

    static int[] bytes(String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        int[] r = new int[b.length];
        for (int i = 0; i < b.length; i++) {
            r[i] = b[i] & 0xFF;
        }
        return r;
    }

    static int[] prepend(int first, int[] rest) {
        int[] r = new int[rest.length + 1];
        r[0] = first;
        System.arraycopy(rest, 0, r, 1, rest.length);
        return r;
    }

    /** Takes a block of a BIS or an image; returns the whole when it was the last block. */
    static byte[] block(java.io.ByteArrayOutputStream buffer, int[] d) {
        if (d[0] == 0) {
            buffer.reset();
        }
        for (int i = 1; i < d.length; i++) {
            buffer.write(d[i]);
        }
        return d.length - 1 < BLOCK ? buffer.toByteArray() : null;
    }

    void handle(Board b, int id, int[] d) throws IOException {
        boolean hub = b.type == 22 || b.type == 23;
        if (b.refused.contains(id)) {
            send(b, ERROR, 1);
            return;
        }
        switch (id) {
            case 1:
                send(b, 1, b.type);
                return;
            case 2:
                send(b, 2, bytes(b.firmware));
                return;
            case 3: {
                int[] bis = bytes(b.bis);
                int from = Math.min(bis.length, d[0] * BLOCK);
                send(b, 3, prepend(d[0], Arrays.copyOfRange(bis, from, Math.min(bis.length, from + BLOCK))));
                return;
            }
            case 4: {
                byte[] whole = block(b.bisBuffer, d);
                if (whole != null) {
                    b.bis = new String(whole, StandardCharsets.ISO_8859_1);
                    System.out.println(b.name + ": BIS stored (" + whole.length + " bytes)");
                }
                break;
            }
            case 7: {
                byte[] image = block(b.firmwareBuffer, d);
                if (image != null) {
                    String head = new String(image, 0, Math.min(6, image.length), StandardCharsets.ISO_8859_1);
                    b.firmware = head.matches("\\d{6}") ? head : LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"));
                    System.out.println(b.name + ": firmware " + b.firmware + " installed (" + image.length + " bytes)");
                }
                break;
            }
            case 8:
                b.watchdogMs = d[0] | d[1] << 8;
                send(b, 8, d[0], d[1]);
                return;
            case 9:
                if (d[0] > b.maxBaud) {
                    send(b, ERROR, 2);
                    return;
                }
                b.baud = d[0];
                break;
            case 10:
                send(b, 10, b.maxBaud, b.baud);
                return;
            case 11:
                send(b, 11, b.supplyMa & 0xFF, b.supplyMa >> 8);
                return;
            case 12:
                send(b, 12, d);
                return;
            case 14:
                b.auto = d[0] != 0;
                break;
            case 16:
                if (!hub) {
                    send(b, ERROR, 1);
                    return;
                }
                int mask = 0;
                for (Board c : boards.values()) {
                    if (c.plugged && c.address != 0 && b.address == 0) {
                        mask |= 1 << (c.address & 3);
                    }
                }
                send(b, 16, mask);
                return;
            case 17:
                System.out.println(b.name + ": port " + d[0] + " reset");
                break;
            case 18:
                if (b.type != 22) {
                    send(b, ERROR, 1);
                    return;
                }
                b.alarm = d[0] != 0;
                System.out.println("hub0: alarm output " + (b.alarm ? "on" : "off"));
                break;
            case 20:
                System.out.println(b.name + ": reset");
                break;
            default:
                if (b.type == 63 && lmcb(b, id, d)) {
                    return;
                }
                send(b, ERROR, 1);
                return;
        }
        send(b, ACK, id);
    }

    /** @return whether the LMCB took the message */
    boolean lmcb(Board b, int id, int[] d) throws IOException {
        switch (id) {
            case 0:
                return true;
            case 32:
                send(b, 32, d);
                return true;
            case 147:
                send(b, 147, analogValues());
                return true;
            case 145:
                b.digitalPeriodMs = Math.max(100, d[0] * 10);
                send(b, ACK, id);
                return true;
            case 152:
                send(b, ACK, id);
                send(b, 163, d[0], 'O', 'K');
                return true;
            case 144:
            case 153:
            case 163:
            case 164:
            case 169:
                System.out.println("lmcb: " + id + " " + Arrays.toString(d));
                send(b, ACK, id);
                return true;
            default:
                return false;
        }
    }

    static int[] analogValues() {
        int[] v = new int[16];
        int[] values = {293150, 24000, 120, 5000};
        for (int i = 0; i < values.length; i++) {
            for (int k = 0; k < 4; k++) {
                v[4 * i + k] = (values[i] >> (8 * k)) & 0xFF;
            }
        }
        return v;
    }

    synchronized void tick() throws IOException {
        long now = System.currentTimeMillis();
        for (Board b : boards.values()) {
            if (!reachable(b)) {
                continue;
            }
            if (b.type == 23 && b.auto && now - b.lastPeriodic >= 1000) {
                b.lastPeriodic = now;
                send(b, 19, superCapTemperature & 0xFF, superCapTemperature >> 8, superCapVoltage, supplyVoltage);
            }
            if (b.type == 63 && b.digitalPeriodMs > 0 && now - b.lastPeriodic >= b.digitalPeriodMs) {
                b.lastPeriodic = now;
                send(b, 145, 0x05, 0x00, 0x00, 0x00);
            }
        }
    }

    synchronized void console(String line) throws IOException {
        String[] w = line.trim().split("\\s+");
        Board b = w.length > 1 ? boards.get(w[1]) : null;
        switch (w[0]) {
            case "unplug":
                b.plugged = false;
                b.auto = false;
                b.digitalPeriodMs = 0;
                break;
            case "plug":
                b.plugged = true;
                break;
            case "supercap":
                superCapVoltage = Integer.parseInt(w[1]);
                break;
            case "supply":
                supplyVoltage = Integer.parseInt(w[1]);
                break;
            case "temp":
                superCapTemperature = Integer.parseInt(w[1]);
                break;
            case "error":
                send(b, ERROR, Integer.parseInt(w[2]));
                break;
            case "refuse":
                b.refused.add(Integer.parseInt(w[2]));
                break;
            case "accept":
                b.refused.remove(Integer.parseInt(w[2]));
                break;
            case "status":
                for (Board x : boards.values()) {
                    System.out.println(x.name + (x.plugged ? "" : " unplugged") + " type " + x.type + " firmware " + x.firmware
                            + " baud " + x.baud + (x.type == 22 ? " alarm " + (x.alarm ? "on" : "off") : ""));
                }
                break;
            case "quit":
                System.exit(0);
                break;
            default:
                System.out.println("unknown command: " + line);
        }
    }

    public static void main(String[] args) throws Exception {
        BfbStandIn bus = new BfbStandIn(new FileInputStream(args[0]), new FileOutputStream(args[0]));
        while (bus.in.available() > 0) {
            bus.in.read(new byte[bus.in.available()]);
        }
        Thread timer = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(50);
                    bus.tick();
                } catch (Exception e) {
                    return;
                }
            }
        }, "timer");
        timer.setDaemon(true);
        timer.start();
        Thread console = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(System.in))) {
                String line;
                while ((line = r.readLine()) != null) {
                    if (!line.isBlank()) {
                        try {
                            bus.console(line);
                        } catch (RuntimeException e) {
                            System.out.println("bad command: " + line + " (" + e + ")");
                        }
                    }
                }
            } catch (IOException e) {
                // no console
            }
        }, "console");
        console.setDaemon(true);
        console.start();
        System.out.println("BFB stand-in on " + args[0]);
        bus.serve();
    }
}
