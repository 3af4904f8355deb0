/*
 * Stand-in for the cooling unit's cryo controller (CRCO), written from the requests and the
 * reply layouts the program's code uses (sbsb.crco.CrcoSbsbDevice, sbsb.crco.Crco,
 * crco.hal.CrcoStatusMessageHandler, crco.hal.HardwareAbstraction.logMessageReceived).
 * It is not the device's firmware: it keeps the state the program reads back and drives the
 * status with a simple model of the cooling unit.
 *
 * It runs on one end of a pty pair (socat), the program's CRCO line on the other:
 *
 *   java stubs/crco/CrcoStandIn.java PTY [--fw bf] [--date 150601] [--store FILE] [--tick MS]
 *
 * --fw is the firmware version it reports (lower-case "af".."az", "ba".."bz"), --date its
 * firmware date, --store the file of the settings stored with 'S','X','Y' (read at start),
 * --tick the period of the cooling-unit model in ms (default 1000).
 *
 * Commands on standard input:
 *   silent | answer         stop answering requests / answer again
 *   sensor NAME VALUE|auto  fix a reading (insert stage1 stage2 crpvac preamp ccin ccout wcin
 *                           wcout sample bottom hesup heret cuvac n2level n2pressure bsnltemp
 *                           lcout n2current), or let the model drive it again
 *   n2 MV                   the same as "sensor n2level MV"; a negative value reads as missing
 *   error                   answer the next request with an 0xFF error frame
 *   fwrequest               ask for firmware (0xFE) until a download is done
 *   fw VERSION [DATE]       report another firmware version and date
 *   bsnl BITS               extra BSNL status bits (2 partial load, 4 zero boil-off, 32 leaky)
 *   input N 0|1             force digital input N
 *   log TEXT                queue a log line for the 'Q' poll
 *   status                  print the state
 *   quit                    end
 */

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrcoStandIn {

    static final int SYN = 0x16;

    // CuState values of the status byte [89]
    static final int DEBUG_HALT = 1, POWERUP = 2, WARM = 3, POWERDOWN = 4, PREPARATION = 5, COOLDOWN_WAIT = 6,
            FLUSHING = 7, FLUSHED = 8, COOLING = 9, COLD = 10, WARMING = 11;
    static final String[] STATE_NAMES = {"UNKNOWN", "DEBUG_HALT", "POWERUP", "WARM", "POWERDOWN",
            "COOLDOWN_PREPARATION", "COOLDOWN_WAIT", "FLUSHING", "FLUSHED", "COOLING", "COLD", "WARMING", "STANDALONE"};

    // sensors: name, status offset, warm value, cold value, negative allowed
    static final String[] SENSOR_NAMES = {"insert", "stage1", "stage2", "crpvac", "preamp", "ccin", "ccout", "wcin",
            "wcout", "sample", "bottom", "hesup", "heret", "cuvac", "n2level", "n2pressure", "bsnltemp", "lcout", "n2current"};
    static final int[] SENSOR_OFFSETS = {1, 5, 9, 13, 17, 21, 25, 29, 33, 37, 41, 45, 49, 53, 103, 107, 111, 115, 139};
    static final float[] WARM_VALUES = {295, 295, 295, 1000, 295, 290, 292, 288, 290, 295, 295, 16, 16, 1000, 500, 20, 295, 295, 12};
    static final float[] COLD_VALUES = {20, 45, 12, 0.001f, 77, 290, 300, 288, 295, 295, 30, 18, 7, 0.01f, 500, 20, 77, 80, 12};

    // the settings written with X Y 'W' value and read with X Y 'R', and the default value bytes
    static final Map<String, int[]> DEFAULTS = new LinkedHashMap<String, int[]>();

    static {
        for (String k : new String[] {"xi", "xS", "ue", "uc", "up", "uh", "xD", "xk", "xl", "xu", "xv", "oS", "xV"}) {
            DEFAULTS.put(k, new int[] {0});
        }
        DEFAULTS.put("uf", le(30));
        DEFAULTS.put("Zm", le(600));
        DEFAULTS.put("Zp", le(14000));
        DEFAULTS.put("Zs", le(77000));
        DEFAULTS.put("Zt", le(20000));
        DEFAULTS.put("ur", le(10));
        DEFAULTS.put("us", le(10));
        DEFAULTS.put("xt", le(10));
        for (String k : new String[] {"uq", "ut", "oF", "oM", "oD", "oP", "oI"}) {
            DEFAULTS.put(k, lef(1.0f));
        }
        DEFAULTS.put("ua", lef(35.5f));
        DEFAULTS.put("xr", lef(100.0f));
        // two-byte settings: 't' max insert setpoint, 'p' max air error time, 's' sample limits
        DEFAULTS.put("t", lef(300f));
        DEFAULTS.put("p", le(5));
        for (String k : new String[] {"sA", "sC", "se", "sc", "sg", "si"}) {
            DEFAULTS.put(k, lef(k.equals("sA") || k.equals("se") || k.equals("sg") ? 100f : 400f));
        }
    }

    /** 's' writes and the read that gives the same value back. */
    static final Map<Character, String> SAMPLE_WRITES = new HashMap<Character, String>();

    static {
        SAMPLE_WRITES.put('B', "sA");
        SAMPLE_WRITES.put('D', "sC");
        SAMPLE_WRITES.put('f', "se");
        SAMPLE_WRITES.put('d', "sc");
        SAMPLE_WRITES.put('h', "sg");
        SAMPLE_WRITES.put('j', "si");
    }

    final InputStream in;
    final OutputStream out;
    final File storeFile;
    final int tickMs;

    String fwVersion = "bf";
    String fwDate = "150601";
    final Map<String, int[]> settings = new HashMap<String, int[]>();
    final int[] curves = new int[26];
    final int[] gains = new int[26];
    final boolean[] valves = new boolean[20];
    final boolean[] switches = new boolean[18];
    final boolean[] ctrlEnabled = new boolean[7];
    final int[] setpoints = new int[7];
    final int[] pVals = new int[7];
    final int[] iVals = new int[7];
    final int[] sensorAdc = new int[7];
    final int[] heaterManual = new int[7];
    final Float[] sensorOverride = new Float[SENSOR_NAMES.length];
    final Boolean[] inputOverride = new Boolean[17];
    int state = POWERUP;
    int progress = 0;
    int ticksInState = 0;
    float coldness = 0;
    boolean noFlush = false;
    boolean warmupToPowerdown = false;
    boolean toolConnected = false;
    boolean bsnlEnabled = false;
    int bsnlExtraBits = 0;
    final ArrayDeque<String> logQueue = new ArrayDeque<String>();
    volatile boolean silent = false;
    boolean injectError = false;
    boolean bootloader = false;
    String downloadName = null;
    int downloadPos = 0;
    java.io.ByteArrayOutputStream downloadData = null;

    CrcoStandIn(InputStream in, OutputStream out, File storeFile, int tickMs) throws IOException {
        this.in = in;
        this.out = out;
        this.storeFile = storeFile;
        this.tickMs = tickMs;
        for (int c = 1; c <= 6; c++) {
            setpoints[c] = c <= 2 ? 77000 : 20000;
            pVals[c] = 100;
            iVals[c] = 20;
            sensorAdc[c] = c;
        }
        if (storeFile != null && storeFile.isFile()) {
            Properties p = new Properties();
            try (InputStream s = new FileInputStream(storeFile)) {
                p.load(s);
            }
            for (String k : p.stringPropertyNames()) {
                int[] v = Arrays.stream(p.getProperty(k).trim().split(" ")).filter(x -> !x.isEmpty())
                        .mapToInt(Integer::parseInt).toArray();
                if (k.startsWith("J")) {
                    curves[Integer.parseInt(k.substring(1))] = v[0];
                } else if (k.startsWith("L")) {
                    gains[Integer.parseInt(k.substring(1))] = v[0];
                } else {
                    settings.put(k, v);
                }
            }
        }
    }

    static int[] le(int v) {
        return new int[] {v & 0xFF, (v >> 8) & 0xFF, (v >> 16) & 0xFF, (v >>> 24) & 0xFF};
    }

    static int[] lef(float v) {
        return le(Float.floatToIntBits(v));
    }

    static int leInt(int[] d, int off) {
        return (d[off] & 0xFF) | (d[off + 1] & 0xFF) << 8 | (d[off + 2] & 0xFF) << 16 | (d[off + 3] & 0xFF) << 24;
    }

    static int[] concat(int[]... parts) {
        int n = 0;
        for (int[] p : parts) {
            n += p.length;
        }
        int[] r = new int[n];
        int i = 0;
        for (int[] p : parts) {
            System.arraycopy(p, 0, r, i, p.length);
            i += p.length;
        }
        return r;
    }

    static int[] text(String s) {
        return s.chars().map(c -> c & 0xFF).toArray();
    }

    boolean atLeastBA() {
        return fwVersion.charAt(0) >= 'b';
    }

    boolean atLeastAH() {
        return fwVersion.compareTo("ah") >= 0;
    }

    // ---------------------------------------------------------------- framing

    /** Reads one byte inside a frame; a doubled SYN is one data byte 0x16, a lone SYN restarts. */
    static final class Resync extends Exception {
        final int next;

        Resync(int next) {
            this.next = next;
        }
    }

    int readRaw() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("end of line");
        }
        return b;
    }

    int readFrameByte() throws IOException, Resync {
        int b = readRaw();
        if (b == SYN) {
            int n = readRaw();
            if (n != SYN) {
                throw new Resync(n);
            }
        }
        return b;
    }

    /** @return the frame from LEN to CK1, or null for a start sequence */
    int[] readFrame() throws IOException {
        while (readRaw() != SYN) {
            // skip to the start
        }
        int len;
        try {
            len = readFrameByte();
        } catch (Resync r) {
            len = r.next;
        }
        while (true) {
            if (len == 0) {
                return null;
            }
            int[] frame = new int[len + 1];
            frame[0] = len;
            try {
                for (int i = 1; i <= len; i++) {
                    frame[i] = readFrameByte();
                }
                return frame;
            } catch (Resync r) {
                len = r.next;
            }
        }
    }

    static boolean checksumOk(int[] frame) {
        int c0 = 0, c1 = 0;
        for (int b : frame) {
            c0 = (c0 + b) & 0xFF;
            c1 = (c1 + c0) & 0xFF;
        }
        return frame.length >= 5 && c0 == 0 && c1 == 0;
    }

    synchronized void send(int id, int[] payload) throws IOException {
        int[] body = new int[payload.length + 3];
        body[0] = payload.length + 4;
        body[1] = 1;
        body[2] = id;
        System.arraycopy(payload, 0, body, 3, payload.length);
        int c0 = 0, c1 = 0;
        for (int b : body) {
            c0 = (c0 + b) & 0xFF;
            c1 = (c1 + c0) & 0xFF;
        }
        java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
        o.write(SYN);
        for (int b : concat(body, new int[] {(-c0 - c1) & 0xFF, c1})) {
            o.write(b);
            if (b == SYN) {
                o.write(b);
            }
        }
        out.write(o.toByteArray());
        out.flush();
    }

    // ---------------------------------------------------------------- requests

    void serve() throws IOException {
        // requests left on the line from before power-up are not answered
        while (in.available() > 0) {
            in.read(new byte[in.available()]);
        }
        while (true) {
            int[] frame = readFrame();
            if (frame == null) {
                continue;
            }
            if (!checksumOk(frame)) {
                System.out.println("checksum error, frame dropped");
                continue;
            }
            int[] request = Arrays.copyOfRange(frame, 3, frame.length - 2);
            synchronized (this) {
                if (silent) {
                    continue;
                }
                int[] reply;
                int id = 66;
                if (injectError && request[0] != 'E') {
                    injectError = false;
                    reply = error(2, "injected error");
                } else if (bootloader && !(request[0] == 'Z' && request[1] == 'X') && request[0] != 0xFE) {
                    reply = concat(new int[] {0xFE, 'R'}, le(0), new int[] {200}, text("crco"), new int[] {0});
                } else {
                    reply = handle(request);
                }
                if (reply.length > 0 && (reply[0] == 'G' || (reply[0] == 'O' && request[0] == 'Q')) && !logQueue.isEmpty()) {
                    id = 98;
                }
                send(id, reply);
            }
        }
    }

    static int[] error(int code, String message) {
        return concat(new int[] {0xFF, code}, text("CRCO" + message));
    }

    int[] handle(int[] r) throws IOException {
        int c0 = r[0];
        int c1 = r.length > 1 ? r[1] : -1;
        switch (c0) {
            case 'G':
                return status();
            case 'Q':
                if (logQueue.isEmpty()) {
                    return new int[] {'Q'};
                }
                return text("O" + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")) + " " + logQueue.poll());
            case 'E':
                return new int[] {'E', 0};
            case 'C':
                command(c1);
                return new int[] {'C', 0};
            case 'V':
                if (c1 < 1 || c1 > 19) {
                    return error(3, "valve " + c1);
                }
                valves[c1] = r[2] != 0;
                return new int[] {'V', c1, 0};
            case 'U':
                if (c1 < 1 || c1 > 16) {
                    return error(3, "switch " + c1);
                }
                switches[c1] = r[2] != 0;
                return new int[] {'U', c1, 0};
            case 'H': {
                int ctrl = c1 + 1;
                if (ctrl < 1 || ctrl > 6) {
                    return error(3, "controller " + ctrl);
                }
                ctrlEnabled[ctrl] = r[2] == 'C';
                heaterManual[ctrl] = r[2] == 'C' ? 0 : Math.max(0, Math.min(4095, leInt(r, 3)));
                queueControllerLines();
                return new int[] {'H', c1, r[2], 0};
            }
            case 'S':
                store();
                return new int[] {'S', 'X', 'Y', 0};
            case 'J':
            case 'L': {
                int[] table = c0 == 'J' ? curves : gains;
                if (r[2] < 1 || r[2] > 25) {
                    return error(3, "sensor " + r[2]);
                }
                if (c1 == 'W') {
                    table[r[2]] = r[3];
                    return new int[] {c0, 'W', 0};
                }
                return new int[] {c0, 'R', r[2], table[r[2]]};
            }
            case 'v':
                heaterManual[2] = 0;
                return new int[] {'v', 'a', 0};
            case 't':
                return twoByteSetting(r, "t");
            case 'p':
                if (c1 == 'W' && r.length == 3) {
                    int[] v = settings.getOrDefault("p", DEFAULTS.get("p")).clone();
                    v[0] = r[2];
                    settings.put("p", v);
                    return new int[] {'p', 'W', 0};
                }
                return twoByteSetting(r, "p");
            case 's':
                if (SAMPLE_WRITES.containsKey((char) c1)) {
                    settings.put(SAMPLE_WRITES.get((char) c1), Arrays.copyOfRange(r, 2, 6));
                    return new int[] {'s', c1, 0};
                }
                if (DEFAULTS.containsKey("s" + (char) c1)) {
                    return concat(new int[] {'s', c1}, value("s" + (char) c1));
                }
                break;
            case 'Z':
                if (c1 == 'V' && r[2] == 'A') {
                    return concat(new int[] {'Z', 'V', 'A'}, text(fwDate));
                }
                if (c1 == 'V' && r[2] == 'M') {
                    return concat(new int[] {'Z', 'V', 'M'}, text(fwVersion));
                }
                if (c1 == 'X') {
                    downloadName = new String(r, 2, r.length - 3);
                    downloadPos = 0;
                    downloadData = new java.io.ByteArrayOutputStream();
                    bootloader = true;
                    System.out.println("firmware download of " + downloadName + " starts");
                    return blockRequest();
                }
                return threeByteSetting(r);
            case 0xFE:
                return firmwareBlock(r);
            case 'u':
                if (c1 == 'g') {
                    if (state == COOLDOWN_WAIT) {
                        enter(noFlush ? COOLING : FLUSHING);
                    }
                    return new int[] {'u', 'g', 0};
                }
                return threeByteSetting(r);
            case 'x':
                return xCommand(r);
            case 'o':
                return threeByteSetting(r);
            default:
                if (!atLeastBA() && "IDBPabcdefghijkl".indexOf(c0) >= 0 && c1 == 'W') {
                    return oldControllerSetting(c0, leInt(r, 2));
                }
        }
        return error(1, "unknown cmd");
    }

    int[] value(String key) {
        return settings.getOrDefault(key, DEFAULTS.get(key));
    }

    int[] twoByteSetting(int[] r, String key) {
        if (r[1] == 'W') {
            settings.put(key, Arrays.copyOfRange(r, 2, r.length));
            return new int[] {r[0], 'W', 0};
        }
        return concat(new int[] {r[0], 'R'}, value(key));
    }

    int[] threeByteSetting(int[] r) {
        String key = "" + (char) r[0] + (char) r[1];
        if (!DEFAULTS.containsKey(key) || r.length < 3) {
            return error(1, "unknown cmd");
        }
        if (r[2] == 'W') {
            if (key.equals("ua")) {
                return error(4, "read only");
            }
            settings.put(key, Arrays.copyOfRange(r, 3, r.length));
            return new int[] {r[0], r[1], 'W', 0};
        }
        return concat(new int[] {r[0], r[1], 'R'}, value(key));
    }

    int[] xCommand(int[] r) {
        int c1 = r[1];
        switch (c1) {
            case 'd':
            case 'a':
            case 'b':
            case 'c': {
                if (!atLeastBA()) {
                    return error(5, "needs BA");
                }
                int ctrl = r[2];
                if (ctrl < 1 || ctrl > 6) {
                    return error(3, "controller " + ctrl);
                }
                int v = leInt(r, 4);
                (c1 == 'd' ? setpoints : c1 == 'a' ? pVals : c1 == 'b' ? iVals : sensorAdc)[ctrl] = v;
                queueControllerLines();
                return new int[] {'x', c1, ctrl, 'W', 0};
            }
            case 'f':
                switches[17] = r[3] != 0;
                return new int[] {'x', 'f', 'W', 0};
            case 'h':
                bsnlEnabled = r[3] == 1;
                logQueue.add("INFO: BSNL " + (bsnlEnabled ? "enabled" : "disabled"));
                return new int[] {'x', 'h', 'W', 0};
            case 'C':
                toolConnected = r[2] == 'C';
                return new int[] {'x', 'C', r[2], 0};
            case 's':
                if (r[2] != 'y') {
                    break;
                }
                float mv = reading(14);
                settings.put("xr", lef(mv));
                logQueue.add("INFO: critical LN2 limit calibrated to " + mv + " mV");
                return new int[] {'x', 's', 'y', 0};
            case 'V':
                if (!atLeastAH()) {
                    return error(5, "needs AH");
                }
                return threeByteSetting(r);
            case 'r':
            case 'i':
            case 't':
                if (r[2] == 'R' && !atLeastBA()) {
                    return error(5, "needs BA");
                }
                return threeByteSetting(r);
            default:
                return threeByteSetting(r);
        }
        return error(1, "unknown cmd");
    }

    int[] oldControllerSetting(int letter, int v) {
        int i = "IDBPabcdefghijkl".indexOf(letter);
        int ctrl = i % 4 + 1;
        (i < 4 ? setpoints : i < 8 ? pVals : i < 12 ? iVals : sensorAdc)[ctrl] = v;
        queueControllerLines();
        return new int[] {letter, 'W', 0};
    }

    void queueControllerLines() {
        logQueue.add("PVal1-4 " + pVals[1] + " " + pVals[2] + " " + pVals[3] + " " + pVals[4] + " IVal1-4 " + iVals[1] + " "
                + iVals[2] + " " + iVals[3] + " " + iVals[4]);
        logQueue.add("SenSet1-4: " + sensorAdc[1] + " " + sensorAdc[2] + " " + sensorAdc[3] + " " + sensorAdc[4]);
    }

    void store() throws IOException {
        if (storeFile == null) {
            return;
        }
        Properties p = new Properties();
        for (Map.Entry<String, int[]> e : settings.entrySet()) {
            p.setProperty(e.getKey(), join(e.getValue()));
        }
        for (int i = 1; i <= 25; i++) {
            p.setProperty("J" + i, "" + curves[i]);
            p.setProperty("L" + i, "" + gains[i]);
        }
        try (OutputStream o = new FileOutputStream(storeFile)) {
            p.store(o, "CRCO stand-in stored settings");
        }
        logQueue.add("INFO: configuration stored");
    }

    static String join(int[] v) {
        StringBuilder sb = new StringBuilder();
        for (int x : v) {
            sb.append(x).append(' ');
        }
        return sb.toString().trim();
    }

    // ---------------------------------------------------------------- firmware

    int[] blockRequest() {
        return concat(new int[] {0xFE, 'R'}, le(downloadPos), new int[] {200}, text(downloadName), new int[] {0});
    }

    int[] firmwareBlock(int[] r) {
        if (downloadData == null || r[1] != 'R') {
            return error(6, "no download");
        }
        int pos = leInt(r, 2);
        int k = r[6];
        if (pos == downloadPos) {
            for (int i = 0; i < k; i++) {
                downloadData.write(r[7 + i]);
            }
            downloadPos += k;
        }
        if (k < 200) {
            System.out.println("firmware " + downloadName + " received, " + downloadData.size() + " bytes");
            Matcher m = Pattern.compile("-([a-b][a-z])-(\\d{6})").matcher(downloadName);
            if (m.find()) {
                fwVersion = m.group(1);
                fwDate = m.group(2);
            }
            logQueue.add("INFO: firmware " + downloadName + " installed");
            bootloader = false;
            downloadData = null;
            return new int[] {'Z', 'X', 0};
        }
        return blockRequest();
    }

    // ---------------------------------------------------------------- model

    void command(int c) {
        if (state == DEBUG_HALT && c != 0) {
            return;
        }
        switch (c) {
            case 1:
            case 3:
                if (state == WARM || state == WARMING || state == POWERDOWN || state == POWERUP) {
                    noFlush = c == 3;
                    enter(PREPARATION);
                }
                break;
            case 0:
                if (state >= PREPARATION && state <= COLD || state == DEBUG_HALT) {
                    warmupToPowerdown = false;
                    enter(WARMING);
                }
                break;
            case 2:
                warmupToPowerdown = true;
                enter(WARMING);
                break;
            case 99:
                enter(DEBUG_HALT);
                break;
            default:
                break;
        }
    }

    void enter(int newState) {
        if (newState != state) {
            logQueue.add("INFO: CuState " + STATE_NAMES[state] + " -> " + STATE_NAMES[newState]);
        }
        state = newState;
        progress = 0;
        ticksInState = 0;
        if (newState == PREPARATION) {
            switches[1] = true;
            switches[2] = true;
        }
        if (newState == COLD) {
            ctrlEnabled[1] = true;
            ctrlEnabled[2] = true;
            queueControllerLines();
        }
    }

    synchronized void tick() {
        ticksInState++;
        switch (state) {
            case POWERUP:
                if (ticksInState >= 2) {
                    enter(WARM);
                }
                break;
            case PREPARATION:
                if (ticksInState >= 3) {
                    boolean waitLoop = value("ue")[0] != 0;
                    enter(waitLoop || !toolConnected ? COOLDOWN_WAIT : noFlush ? COOLING : FLUSHING);
                }
                break;
            case COOLDOWN_WAIT:
                if (ticksInState >= leInt(value("uf"), 0)) {
                    enter(noFlush ? COOLING : FLUSHING);
                }
                break;
            case FLUSHING:
                progress = Math.min(100, progress + 25);
                if (progress == 100) {
                    enter(FLUSHED);
                }
                break;
            case FLUSHED:
                enter(COOLING);
                break;
            case COOLING:
                progress = Math.min(100, progress + 10);
                coldness = Math.max(coldness, progress / 100f);
                if (progress == 100) {
                    enter(COLD);
                }
                break;
            case WARMING:
                progress = Math.min(100, progress + 10);
                coldness = Math.min(coldness, 1 - progress / 100f);
                ctrlEnabled[1] = false;
                ctrlEnabled[2] = false;
                if (progress == 100) {
                    enter(warmupToPowerdown ? POWERDOWN : WARM);
                }
                break;
            default:
                break;
        }
    }

    float reading(int sensor) {
        if (sensorOverride[sensor] != null) {
            return sensorOverride[sensor];
        }
        return WARM_VALUES[sensor] + (COLD_VALUES[sensor] - WARM_VALUES[sensor]) * coldness;
    }

    static void put(int[] s, int off, int[] v) {
        System.arraycopy(v, 0, s, off, v.length);
    }

    static int bits(boolean[] b, int from) {
        int v = 0;
        for (int i = 0; i < 8 && from + i < b.length; i++) {
            if (b[from + i]) {
                v |= 1 << i;
            }
        }
        return v;
    }

    boolean input(int n) {
        if (inputOverride[n] != null) {
            return inputOverride[n];
        }
        boolean running = state >= PREPARATION && state <= COLD;
        return (n == 3 || n == 7) && running;
    }

    int heaterPercent(int ctrl) {
        if (ctrlEnabled[ctrl]) {
            return ctrl == 1 ? 40 : 25;
        }
        return heaterManual[ctrl] * 100 / 4095;
    }

    int[] status() {
        int[] s = new int[atLeastBA() ? 221 : 91];
        s[0] = 'G';
        for (int i = 0; i < 14; i++) {
            put(s, SENSOR_OFFSETS[i], le((int) (reading(i) * 1000)));
        }
        for (int c = 1; c <= 4; c++) {
            put(s, 57 + 4 * (c - 1), le(setpoints[c]));
        }
        boolean[] in = new boolean[17];
        for (int i = 1; i <= 16; i++) {
            in[i] = input(i);
        }
        s[73] = bits(in, 1);
        s[74] = bits(switches, 1);
        s[75] = bits(valves, 1);
        for (int c = 1; c <= 4; c++) {
            s[75 + c] = heaterPercent(c);
        }
        s[80] = bits(switches, 9);
        s[86] = bits(ctrlEnabled, 1);
        s[88] = bits(valves, 9);
        s[89] = state;
        s[90] = progress;
        if (!atLeastBA()) {
            return s;
        }
        s[91] = heaterPercent(5);
        s[92] = heaterPercent(6);
        for (int c = 1; c <= 6; c++) {
            s[92 + c] = sensorAdc[c];
            put(s, 151 + 4 * (c - 1), le(pVals[c]));
            put(s, 175 + 4 * (c - 1), le(iVals[c]));
        }
        for (int i = 14; i < SENSOR_NAMES.length; i++) {
            put(s, SENSOR_OFFSETS[i], le((int) (reading(i) * 1000)));
        }
        put(s, 143, le(setpoints[5]));
        put(s, 147, le(setpoints[6]));
        s[199] = (ctrlEnabled[5] ? 1 : 0) | (ctrlEnabled[6] ? 2 : 0);
        s[200] = bits(in, 9);
        s[201] = (valves[17] ? 1 : 0) | (valves[18] ? 2 : 0) | (valves[19] ? 4 : 0);
        s[202] = switches[17] ? 1 : 0;
        float limit = Float.intBitsToFloat(leInt(value("xr"), 0));
        s[219] = reading(14) < limit ? 1 : 0;
        int bsnl = bsnlExtraBits;
        if (value("xi")[0] != 0) {
            bsnl |= 64;
        }
        if (bsnlEnabled) {
            bsnl |= 16;
            if (state == COLD) {
                bsnl |= 1;
            }
        }
        s[220] = bsnl;
        return s;
    }

    // ---------------------------------------------------------------- console

    synchronized void console(String line) {
        String[] w = line.trim().split("\\s+", 3);
        switch (w[0]) {
            case "silent":
                silent = true;
                break;
            case "answer":
                silent = false;
                break;
            case "sensor":
            case "n2": {
                String name = w[0].equals("n2") ? "n2level" : w[1];
                String v = w[0].equals("n2") ? w[1] : w[2];
                int i = Arrays.asList(SENSOR_NAMES).indexOf(name);
                sensorOverride[i] = v.equals("auto") ? null : Float.parseFloat(v);
                break;
            }
            case "error":
                injectError = true;
                break;
            case "fwrequest":
                bootloader = true;
                break;
            case "fw":
                fwVersion = w[1];
                if (w.length > 2) {
                    fwDate = w[2];
                }
                break;
            case "bsnl":
                bsnlExtraBits = Integer.parseInt(w[1]);
                break;
            case "input":
                inputOverride[Integer.parseInt(w[1])] = w[2].equals("1");
                break;
            case "log":
                logQueue.add(line.trim().substring(4));
                break;
            case "status":
                System.out.println("state " + STATE_NAMES[state] + " progress " + progress + " fw " + fwVersion + " " + fwDate
                        + (silent ? " silent" : "") + (bootloader ? " bootloader" : "") + " n2 " + reading(14) + " mV");
                break;
            case "quit":
                System.exit(0);
                break;
            default:
                System.out.println("unknown command: " + line);
        }
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<String, String>();
        for (int i = 1; i + 1 < args.length; i += 2) {
            opt.put(args[i], args[i + 1]);
        }
        String store = opt.get("--store");
        CrcoStandIn crco = new CrcoStandIn(new FileInputStream(args[0]), new FileOutputStream(args[0]),
                store == null ? null : new File(store), Integer.parseInt(opt.getOrDefault("--tick", "1000")));
        crco.fwVersion = opt.getOrDefault("--fw", crco.fwVersion);
        crco.fwDate = opt.getOrDefault("--date", crco.fwDate);
        Thread model = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(crco.tickMs);
                } catch (InterruptedException e) {
                    return;
                }
                crco.tick();
            }
        }, "model");
        model.setDaemon(true);
        model.start();
        Thread console = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(System.in))) {
                String line;
                while ((line = r.readLine()) != null) {
                    if (!line.isBlank()) {
                        try {
                            crco.console(line);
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
        System.out.println("CRCO stand-in on " + args[0] + ", firmware " + crco.fwVersion + " " + crco.fwDate);
        crco.serve();
    }
}
