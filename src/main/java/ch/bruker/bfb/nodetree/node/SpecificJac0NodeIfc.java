package ch.bruker.bfb.nodetree.node;

/**
 * The JAC0 board of the JAC.
 */
public interface SpecificJac0NodeIfc {
}
