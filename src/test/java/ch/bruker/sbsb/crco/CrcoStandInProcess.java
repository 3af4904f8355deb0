package ch.bruker.sbsb.crco;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs stubs/crco/CrcoStandIn.java on a pty and sends it console commands.
 */
public class CrcoStandInProcess implements AutoCloseable {

    private final Process process;
    private final OutputStream console;

    public CrcoStandInProcess(String pty, File store, String... options) throws IOException {
        String[] command = new String[] {System.getProperty("java.home") + "/bin/java", "stubs/crco/CrcoStandIn.java", pty,
                "--store", store.getPath(), "--tick", "200"};
        String[] all = new String[command.length + options.length];
        System.arraycopy(command, 0, all, 0, command.length);
        System.arraycopy(options, 0, all, command.length, options.length);
        process = new ProcessBuilder(all).redirectErrorStream(true)
                .redirectOutput(new File(store.getParentFile(), "crco-" + System.nanoTime() + ".log")).start();
        console = process.getOutputStream();
    }

    public void command(String line) throws IOException {
        console.write((line + "\n").getBytes());
        console.flush();
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        process.waitFor(5, TimeUnit.SECONDS);
    }

    /** Waits up to the timeout for the condition. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }
}
