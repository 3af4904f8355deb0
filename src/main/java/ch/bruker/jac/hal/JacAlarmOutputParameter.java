package ch.bruker.jac.hal;

import ch.bruker.bfb.nodetree.node.SpecificHubNodeIfc;
import ch.bruker.jac.config.BooleanParameter;
import ch.bruker.jac.config.JacPublicDefinitions;

/**
 * "JAC_ALARM_OUTPUT": the alarm output on the USB hub0 board, switched by
 * {@link #updateRelatedObjects()}.
 */
public class JacAlarmOutputParameter extends BooleanParameter {
    private static final long serialVersionUID = 1L;

    private final transient JacNodeHolderIfc nodeHolder;

    private boolean changedValue = false;

    public JacAlarmOutputParameter(boolean defaultValue, String trueDescription, String falseDescription,
            ParameterStorageClass storageClass, ParameterAccessLevel accessLevel, JacNodeHolderIfc nodeHolder) {
        super(defaultValue, trueDescription, falseDescription, storageClass, accessLevel);
        this.nodeHolder = nodeHolder;
    }

    @Override
    public synchronized void setValue(boolean value) {
        changedValue = value != getValue();
        super.setValue(value);
    }

    /**
     * @return whether the last setValue changed the value
     */
    public synchronized boolean hasChangedValue() {
        return changedValue;
    }

    /**
     * Sends the value to hub0; without hub0 it is sent when hub0 is plugged in.
     */
    @Override
    public JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
        SpecificHubNodeIfc hub0 = nodeHolder.getSpecificJacUsbHub0Node();
        if (hub0 == null) {
            return JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
        }
        return hub0.setAlarmOutput(getValue()) ? JacPublicDefinitions.ConfigurationError.JAC_DEF_OK
                : JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
    }
}
