package ch.bruker.jac.hal;

import ch.bruker.bfb.nodetree.node.GenericNodeIfc;
import ch.bruker.bfb.nodetree.node.SpecificHubNodeIfc;
import ch.bruker.bfb.nodetree.node.SpecificJac0NodeIfc;

/**
 * Holds the JAC's BFB nodes while they are plugged in; each getter gives null otherwise.
 */
public interface JacNodeHolderIfc {

    SpecificHubNodeIfc getSpecificJacUsbHub0Node();

    SpecificHubNodeIfc getSpecificJacBfbHub1Node();

    GenericNodeIfc getSpecificJacUnknownBfbNode();

    SpecificJac0NodeIfc getSpecificJac0Node();
}
