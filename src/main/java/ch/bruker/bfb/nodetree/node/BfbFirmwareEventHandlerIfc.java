package ch.bruker.bfb.nodetree.node;

/**
 * Told about a firmware download to a node.
 */
public interface BfbFirmwareEventHandlerIfc {

    /**
     * @param percent the share of the image sent, 0 to 100
     */
    void bfbFirmwareDownloadProgress(float percent);

    /**
     * @param success whether the node took the whole image
     */
    void bfbFirmwareDownloadFinished(boolean success);
}
