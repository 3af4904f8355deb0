package ch.bruker.bfb.nodetree.node;

import ch.bruker.bfb.nodetree.BfbTreePosition;

import java.io.Serializable;

/**
 * A node of the BFB tree as the application uses it.
 */
public interface GenericNodeIfc extends Serializable {

    /**
     * @return the board information structure read when the node was found
     */
    String getBis();

    /**
     * @return the board information structure, read from the node now
     */
    String readBis();

    /**
     * @param bisToWrite the board information structure to store on the node
     * @return true when the node took it
     */
    boolean writeBis(String bisToWrite);

    /**
     * Starts downloading a firmware image to the node; progress goes to the registered
     * firmware event handlers.
     *
     * @param firmwareData the image
     * @return true when the download started
     */
    boolean startDownloadFirmware(byte[] firmwareData);

    void registerFirmwareDownloadEventHandler(BfbFirmwareEventHandlerIfc eventHandler);

    void unregisterFirmwareDownloadEventHandler(BfbFirmwareEventHandlerIfc eventHandler);

    /**
     * @return the place of the node in the tree
     */
    BfbTreePosition getPosition();

    /**
     * @return the place of the node in the tree as text
     */
    String getPositionString();

    /**
     * @return the name of the node's device type
     */
    String getDeviceType();

    /**
     * @return the node's firmware version
     */
    String getFirmwareVersion();

    /**
     * @return whether the node is connected, downloading or gone
     */
    GenericNode.NodeState getStatus();
}
