package ch.bruker.jac.logic;

import ch.bruker.bfb.nodetree.BfbNodeTreeManagerIfc;
import ch.bruker.jac.JacUtil;
import ch.bruker.jac.config.Configuration;

/**
 * The application of a system type. The framework creates it after the configuration, calls
 * {@link #startUp(Configuration)}, then {@link #periodicalCheckPerSecond} once a second, and
 * {@link #shutDown()} when the program stops.
 */
public abstract class AbstractMainController {

    protected final Configuration configuration;

    protected final BfbNodeTreeManagerIfc nodeTreeManager;

    protected AbstractMainController(Configuration configuration, BfbNodeTreeManagerIfc nodeTreeManager) {
        this.configuration = configuration;
        this.nodeTreeManager = nodeTreeManager;
    }

    public abstract void startUp(Configuration configuration);

    public abstract void shutDown();

    public abstract PeriodicalCheck.PeriodicalCheckResponse periodicalCheckPerSecond(
            PeriodicalCheck.PeriodicalCheckState currentState);

    public abstract JacUtil.FirmwareNameSpace getFirmwareNameSpace();

    /**
     * @return whether the application needs the secondary ethernet address (device discovery)
     */
    public abstract boolean needsSecundaryEthernetAdapter();
}
