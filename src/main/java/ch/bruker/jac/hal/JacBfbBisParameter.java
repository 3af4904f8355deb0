package ch.bruker.jac.hal;

import ch.bruker.bfb.nodetree.node.GenericNodeIfc;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.StringParameter;

/**
 * The BIS of a BFB node: shows the BIS of the registered node, and a written BIS is stored on
 * the node by {@link #updateRelatedObjects()}.
 */
public class JacBfbBisParameter extends StringParameter {
    private static final long serialVersionUID = 1L;

    private transient GenericNodeIfc node = null;

    public JacBfbBisParameter() {
        super("", ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_PROTECTED);
    }

    /**
     * Takes the node, replacing any registered before, and shows its BIS.
     */
    public synchronized void registerNodeIfc(GenericNodeIfc node) {
        this.node = node;
        setValue(node.getBis());
    }

    /**
     * Drops the node; the BIS shown is cleared.
     */
    public synchronized void unregisterNodeIfc() {
        this.node = null;
        setValue("");
    }

    @Override
    public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
        if (node == null) {
            return JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
        }
        if (!node.writeBis(getValue())) {
            return JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        }
        setValue(node.readBis());
        return JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
    }
}
