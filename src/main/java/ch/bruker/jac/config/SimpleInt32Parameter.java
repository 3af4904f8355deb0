/*
 * Int32Parameter with its range checks, clamping and text conversion unchanged; it only passes its
 * arguments through and has no named constructor.
 */
package ch.bruker.jac.config;

/**
 * An integer parameter held by the program.
 */
public class SimpleInt32Parameter extends Int32Parameter {
    private static final long serialVersionUID = 1L;

    public SimpleInt32Parameter(int defaultValue, int min, int max, int step, ParameterStorageClass storageClass,
            String format, ParameterAccessLevel accessLevel) {
        super(defaultValue, min, max, step, storageClass, format, accessLevel);
    }
}
