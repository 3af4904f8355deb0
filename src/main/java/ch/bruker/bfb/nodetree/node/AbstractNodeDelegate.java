package ch.bruker.bfb.nodetree.node;

import java.io.Serializable;

/**
 * What a specific node hands out in its place to the program's other parts and to remote
 * clients.
 */
public abstract class AbstractNodeDelegate implements Serializable {
    private static final long serialVersionUID = 1L;
}
