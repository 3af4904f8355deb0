package ch.bruker.jac.config;

/**
 * The recent history of a float parameter.
 */
public class FloatHistoryStringParameter extends HistoryStringParameter {
    private static final long serialVersionUID = 1L;

    public FloatHistoryStringParameter(FloatParameter watched) {
        super(watched);
    }
}
