package ch.bruker.jac.config;

/**
 * The recent history of an integer parameter.
 */
public class Int32HistoryStringParameter extends HistoryStringParameter {
    private static final long serialVersionUID = 1L;

    public Int32HistoryStringParameter(Int32Parameter watched) {
        super(watched);
    }
}
