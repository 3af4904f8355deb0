package ch.bruker.jac.logic;

import ch.bruker.jac.config.BooleanParameter;

/**
 * Whether a board is connected. Every disconnect is latched until it is read, so a short drop
 * between two looks is not missed.
 */
public class BoardConnectedBooleanParameter extends BooleanParameter {
    private static final long serialVersionUID = 1L;

    private boolean disconnectedEvent = false;

    public BoardConnectedBooleanParameter(String trueDescription, String falseDescription) {
        super(false, trueDescription, falseDescription, ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY);
    }

    @Override
    public synchronized void setValue(boolean value) {
        if (getValue() && !value) {
            disconnectedEvent = true;
        }
        super.setValue(value);
    }

    /**
     * @return whether the board was disconnected since the last call; reading resets it
     */
    public synchronized boolean getAndResetDisconnectedEvent() {
        boolean e = disconnectedEvent;
        disconnectedEvent = false;
        return e;
    }
}
