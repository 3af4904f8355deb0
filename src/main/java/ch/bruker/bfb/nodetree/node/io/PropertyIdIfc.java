package ch.bruker.bfb.nodetree.node.io;

/**
 * A named value of a board, with its unit.
 */
public interface PropertyIdIfc {

    String getName();

    String getUnit();
}
