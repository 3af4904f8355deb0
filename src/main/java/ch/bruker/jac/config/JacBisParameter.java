package ch.bruker.jac.config;

/**
 * "JAC_BIS": the board information structure of the JAC itself, as text (see {@link JacBis}).
 */
public class JacBisParameter extends StringParameter {
    private static final long serialVersionUID = 1L;

    public JacBisParameter(String bis) {
        super(bis, ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
    }
}
