package ch.bruker.jac.config;

/**
 * A text parameter held by the program.
 */
public class SimpleStringParameter extends StringParameter {
    private static final long serialVersionUID = 1L;

    public SimpleStringParameter(String defaultValue, ParameterStorageClass storageClass, ParameterAccessLevel accessLevel) {
        super(defaultValue, storageClass, accessLevel);
    }
}
