package ch.bruker.jac.util;

import java.io.IOException;

/**
 * Runs OS commands.
 */
public final class JacOsCommand {

    private JacOsCommand() {
    }

    /**
     * Runs the command line through the shell and waits until it has ended.
     *
     * @param command a shell command line, with redirections and pipes as needed
     * @return the exit code
     * @throws IOException when the shell cannot be started
     * @throws InterruptedException when interrupted while waiting
     */
    public static int execOsCommand(String command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("/bin/sh", "-c", command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        return p.waitFor();
    }
}
