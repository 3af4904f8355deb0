package ch.bruker.jac.config;

import java.util.TreeMap;

/**
 * A momentary command: the entries are the commands, and after each execution the value goes
 * back to the no-command value, which is not one of the entries.
 */
public class SimpleTimeDiscreteControlParameter extends EnumParameter {
    private static final long serialVersionUID = 1L;

    private int noCommandValue;

    public SimpleTimeDiscreteControlParameter(int noCommandValue, TreeMap<Integer, String> entries,
            ParameterStorageClass storageClass, String format, ParameterAccessLevel accessLevel) {
        super(noCommandValue, entries, storageClass, format, accessLevel);
        this.noCommandValue = noCommandValue;
    }

    /**
     * Returns to the no-command value after a command.
     *
     * @param lastCommand the command that was executed
     */
    public synchronized void setToNoOperation(int lastCommand) {
        setRawValue(noCommandValue);
    }

    /**
     * Replaces the commands offered.
     *
     * @param noCommandValue the no-command value
     * @param entries the commands
     */
    public synchronized void setEntries(int noCommandValue, TreeMap<Integer, String> entries) {
        this.noCommandValue = noCommandValue;
        replaceEntries(entries);
    }
}
