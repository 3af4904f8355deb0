package ch.bruker.util;

/**
 * The logger behind the log methods of {@link BUtil}.
 */
public interface BLoggerIfc {

    /**
     * Prints a newline character.
     */
    void println();

    /**
     * Prints the text with time and identifier, followed by a newline.
     *
     * @param s the text
     */
    void println(String s);

    /**
     * Prints the text with time and identifier, without a newline.
     *
     * @param s the text
     */
    void printTime(String s);

    /**
     * Prints the text as it is, without time, identifier or newline.
     *
     * @param s the text
     */
    void print(String s);

    /**
     * @param millis a time in milliseconds since the epoch
     * @return the time in ISO 8601 format
     */
    String getTimeISO8601(long millis);

    /**
     * @return the hours of the local time zone relative to UTC
     */
    float getCurrentHoursToUtcDiff();
}
