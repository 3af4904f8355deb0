package ch.bruker.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * File helpers.
 */
public final class BFileUtil {

    private BFileUtil() {
    }

    /**
     * Reads the first line of a text file.
     *
     * @param file the file to read
     * @return the first line without its terminator, or null for an empty file
     * @throws IOException when the file cannot be read
     */
    public static String readFirstLineOfFile(File file) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        }
    }
}
