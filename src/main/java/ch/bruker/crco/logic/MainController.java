/*
 * Framework entry point that creates a hardware abstraction and a CrcoController in its
 * constructor and forwards startup, shutdown and the per-second check to that controller. It also
 * reports the JAC firmware namespace and states that a second Ethernet adapter is required.
 */
package ch.bruker.crco.logic;

import ch.bruker.bfb.nodetree.BfbNodeTreeManagerIfc;
import ch.bruker.crco.hal.HardwareAbstraction;
import ch.bruker.jac.JacUtil;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.logic.AbstractMainController;
import ch.bruker.jac.logic.PeriodicalCheck;

public final class MainController extends AbstractMainController
{
	/**
	 * Public, static and non-final; getFirmwareNameSpace returns its current value.
	 */
	public static JacUtil.FirmwareNameSpace firmwareNameSpace = JacUtil.FirmwareNameSpace.JAC;

	private final CrcoController crcoController;

	public MainController(final Configuration configuration, final BfbNodeTreeManagerIfc nodeTreeManager)
	{
		super(configuration, nodeTreeManager);
		HardwareAbstraction hal = new HardwareAbstraction(configuration);
		this.crcoController = new CrcoController(hal, configuration);
	}

	@Override
	public void startUp(Configuration configuration)
	{
		this.crcoController.startUp(configuration);
	}

	@Override
	public void shutDown()
	{
		this.crcoController.shutDown();
	}

	/**
	 * currentState is ignored; the answer comes from CrcoController, which always returns
	 * CHECK_OK.
	 */
	@Override
	public PeriodicalCheck.PeriodicalCheckResponse periodicalCheckPerSecond(PeriodicalCheck.PeriodicalCheckState currentState)
	{
		return this.crcoController.periodicalCheckPerSecond();
	}

	@Override
	public JacUtil.FirmwareNameSpace getFirmwareNameSpace()
	{
		return MainController.firmwareNameSpace;
	}

	@Override
	public boolean needsSecundaryEthernetAdapter()
	{
		return true;
	}
}
