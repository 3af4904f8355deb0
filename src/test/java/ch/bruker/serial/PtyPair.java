/*
 * Starts socat with two raw, non-echoing pseudo terminals linked at a and b in a new temporary
 * directory, waits up to 100 polls of 50 ms for both links, and kills socat on close; the
 * constructor returns even if the links never appear.
 */
package ch.bruker.serial;

import java.io.File;
import java.nio.file.Files;

/**
 * Two connected pseudo terminals made by socat, for tests that need a serial line.
 */
public class PtyPair implements AutoCloseable {

    public final String a;
    public final String b;
    private final Process socat;

    public PtyPair() throws Exception {
        File dir = Files.createTempDirectory("pty").toFile();
        a = dir + "/a";
        b = dir + "/b";
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b)
                .redirectErrorStream(true).start();
        for (int i = 0; i < 100 && !(new File(a).exists() && new File(b).exists()); i++) {
            Thread.sleep(50);
        }
    }

    @Override
    public void close() {
        socat.destroy();
    }
}
