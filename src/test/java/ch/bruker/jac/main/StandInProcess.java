/*
 * Launches a Java source program under stubs/ as a child process with a pty path and options, and
 * keeps every line it prints on stdout or stderr. A daemon thread fills the shared output list
 * while the test thread sends console lines with command and polls that list through waitForOutput
 * and countOutput. The list is never cleared, so a search also matches lines printed before the
 * command just sent. waitFor is the polling helper used here and by other tests.
 */
package ch.bruker.jac.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs a stand-in of stubs/ on a pty, sends it console commands and keeps its output.
 */
public class StandInProcess implements AutoCloseable {

    private final Process process;
    private final OutputStream console;
    /**
     * Copy-on-write, so the reader thread can append while test threads stream over the list
     * without locking.
     */
    private final List<String> output = new CopyOnWriteArrayList<String>();

    private StandInProcess(String source, String... args) throws IOException {
        List<String> command = new ArrayList<String>();
        // Running java on a .java path uses the single-file source launcher, so the program is
        // compiled at start and its path is taken relative to the working directory.
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add(source);
        command.addAll(List.of(args));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        console = process.getOutputStream();
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) {
                    output.add(line);
                }
            } catch (IOException e) {
                // ended
            }
        });
        // A daemon, so a reader blocked on a process that never ends does not keep the JVM alive;
        // the loop stops when the stream ends or fails.
        reader.setDaemon(true);
        reader.start();
    }

    /** The CRCO stand-in with its settings store and a fast model. */
    public static StandInProcess crco(String pty, File store, String... options) throws IOException {
        List<String> args = new ArrayList<String>(List.of(pty, "--store", store.getPath(), "--tick", "200"));
        args.addAll(List.of(options));
        return new StandInProcess("stubs/crco/CrcoStandIn.java", args.toArray(new String[0]));
    }

    /** The BFB bus stand-in. */
    public static StandInProcess bfb(String pty) throws IOException {
        return new StandInProcess("stubs/bfb/BfbStandIn.java", pty);
    }

    public void command(String line) throws IOException {
        console.write((line + "\n").getBytes());
        console.flush();
    }

    /** Waits for an output line containing the text. */
    public boolean waitForOutput(String text, long timeoutMs) throws InterruptedException {
        return waitFor(() -> output.stream().anyMatch(l -> l.contains(text)), timeoutMs);
    }

    /** @return how many output lines contain the text */
    public long countOutput(String text) {
        return output.stream().filter(l -> l.contains(text)).count();
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        process.waitFor(5, TimeUnit.SECONDS);
    }

    /** Waits up to the timeout for the condition. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // Polls every 100 ms; the check after the loop means a timeout of 0 or less still
        // evaluates the condition once.
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }
}
