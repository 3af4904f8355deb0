package ch.bruker.bfb.nodetree.node;

/**
 * The delegate of a node whose device type has no specific node; clients reach such a node
 * through the RPC server, where it is registered itself.
 */
public class NotImplementedSpecificNodeDelegate extends AbstractNodeDelegate {
    private static final long serialVersionUID = 1L;
}
