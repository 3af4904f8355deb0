package ch.bruker.bfb.nodetree;

/**
 * The manager of the BFB node tree, handed to the main controller.
 */
public interface BfbNodeTreeManagerIfc {
}
