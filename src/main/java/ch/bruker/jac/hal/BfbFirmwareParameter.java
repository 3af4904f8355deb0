/*
 * Holds a firmware image that a client writes and sends it to one BFB node. registeredAs records
 * the name and configuration, and registerBfbNodeIfc attaches the node and subscribes to its
 * download events. updateRelatedObjects then checks the image and node, zeroes the progress,
 * starts the download and runs the start listeners. The node calls back with progress and
 * completion, which land in the FloatParameter named after this one plus "_DOWNLOAD_PROGRESS".
 */
package ch.bruker.jac.hal;

import ch.bruker.bfb.nodetree.node.BfbFirmwareEventHandlerIfc;
import ch.bruker.bfb.nodetree.node.GenericNodeIfc;
import ch.bruker.jac.config.ByteArrayParameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.util.BUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The firmware image of a BFB node: a written image is downloaded to the registered node by
 * {@link #updateRelatedObjects()}, with its progress in the parameter of the same name followed
 * by "_DOWNLOAD_PROGRESS".
 */
public class BfbFirmwareParameter extends ByteArrayParameter implements BfbFirmwareEventHandlerIfc {
    private static final long serialVersionUID = 1L;

    private transient GenericNodeIfc node = null;
    private transient Configuration config = null;
    /**
     * Unlike node and config, the name survives serialization; a deserialized copy has no
     * configuration, so its progress updates are dropped.
     */
    private String name = null;
    private final transient List<Runnable> downloadStartListeners = new CopyOnWriteArrayList<Runnable>();

    public BfbFirmwareParameter() {
        super(new byte[0], ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_PUBLIC);
    }

    @Override
    protected void registeredAs(String name, Configuration config) {
        this.name = name;
        this.config = config;
    }

    /**
     * @param listener run each time a download starts
     */
    public void addDownloadStartListener(Runnable listener) {
        downloadStartListeners.add(listener);
    }

    /**
     * Takes the node the image goes to, replacing any registered before.
     */
    public synchronized void registerBfbNodeIfc(GenericNodeIfc node) {
        // Detaching first stops a previously registered node from calling into this handler after
        // the swap.
        unregisterBfbNodeIfc();
        this.node = node;
        node.registerFirmwareDownloadEventHandler(this);
    }

    /**
     * Drops the node.
     */
    public synchronized void unregisterBfbNodeIfc() {
        if (node != null) {
            node.unregisterFirmwareDownloadEventHandler(this);
            node = null;
        }
    }

    @Override
    public synchronized JacPublicDefinitions.ConfigurationError updateRelatedObjects() {
        // The default is an empty array, so a write error is reported until an image has been
        // written.
        if (getValue().length == 0) {
            return JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_WRITE_ERROR;
        }
        if (node == null) {
            return JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
        }
        // Zeroed before starting so the progress parameter does not still show the previous
        // download's final 100.
        bfbFirmwareDownloadProgress(0);
        if (!node.startDownloadFirmware(getValue())) {
            return JacPublicDefinitions.ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        }
        // Listeners run only after the node has accepted the start.
        for (Runnable listener : downloadStartListeners) {
            listener.run();
        }
        return JacPublicDefinitions.ConfigurationError.JAC_DEF_OK;
    }

    @Override
    public void bfbFirmwareDownloadProgress(float percent) {
        // Looked up by name on every call; when missing or not a float, progress is silently
        // discarded, and a value outside its range is clamped.
        if (config != null && config.getParameter(name + "_DOWNLOAD_PROGRESS") instanceof FloatParameter) {
            ((FloatParameter) config.getParameter(name + "_DOWNLOAD_PROGRESS")).setValueBestEffort(percent);
        }
    }

    @Override
    public void bfbFirmwareDownloadFinished(boolean success) {
        BUtil.println(name + ": firmware download " + (success ? "finished" : "failed"));
        // A failed download leaves the progress at the last reported percentage.
        if (success) {
            bfbFirmwareDownloadProgress(100);
        }
    }
}
