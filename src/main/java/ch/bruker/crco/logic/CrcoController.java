/*
 * Runs cooling-unit communication on a dedicated thread plus two timers. The Crco instance built
 * here reports back through the three handle methods, which append an event to eventQueue under
 * its monitor and notify; run() takes events one at a time and forwards each to the hardware
 * abstraction. After a 5000 ms delay, one timer runs every 1000 ms to drive Crco, the system info
 * logger and the GUI parameters, and a second timer drives the observer on the same schedule. The
 * constructor only builds collaborators; startUp initializes each, starts the thread and creates
 * the timers, and shutDown must come after it because stopThread cancels those timers.
 */
package ch.bruker.crco.logic;

import ch.bruker.crco.hal.HardwareAbstraction;
import ch.bruker.crco.logic.feature.CrcoLogUtil;
import ch.bruker.crco.logic.feature.GuiParameters;
import ch.bruker.crco.logic.feature.fsm.liq.checks.CrcoObserver;
import ch.bruker.jac.JacUtil;
import ch.bruker.jac.ThreadPriority;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.SimpleStringParameter;
import ch.bruker.jac.hal.BfbFirmwareParameter;
import ch.bruker.jac.logic.ApplicationSupervision;
import ch.bruker.jac.logic.BTimer;
import ch.bruker.jac.logic.PeriodicalCheck;
import ch.bruker.jac.logic.monitoring.MonitoringXmlByteArrayParameter;
import ch.bruker.sbsb.crco.Crco;
import ch.bruker.sbsb.crco.CrcoMessageReceivedHandlerIfc;
import ch.bruker.util.BUtil;
import ch.bruker.util.email.EmailSender;

import java.util.LinkedList;
import java.util.TimerTask;

public final class CrcoController extends Thread implements CrcoMessageReceivedHandlerIfc
{
	/**
	 * Exposed read-only as CUX_JAC_SOFTWARE_VERSION by createParameters.
	 */
	final public static String CUX_SOFTWARE_VERSION = "00.04";
	final public static int BFB_FIRMWARE_DOWNLOAD_TIMEOUT_SECONDS = 60;
	final public static boolean SIMULATE_CRCO = false;

	/**
	 * The type of CrcoEventData.data depends on the event: byte[] for a status message, null for a
	 * missing status, String for a log message; run() casts accordingly.
	 */
	private enum CrcoControllerEvent
	{
		EVENT_CRCO_STATUS_MESSAGE_RECEIVED,
		EVENT_NO_CRCO_STATUS_MESSAGE_RECEIVED,
		EVENT_CRCO_LOG_MESSAGE_RECEIVED
	}

	private class CrcoEventData
	{
		public final CrcoControllerEvent event;
		public final Object data;

		public CrcoEventData(CrcoControllerEvent event, Object data)
		{
			this.event = event;
			this.data = data;
		}
	}

	/**
	 * Volatile because stopThread writes it from the caller's thread while run() reads it in its
	 * loop condition.
	 */
	private volatile boolean running = false;

	/**
	 * Unbounded FIFO shared between the Crco callbacks and run(); every access is inside
	 * synchronized(eventQueue), which is also the monitor used for wait and notify.
	 */
	private LinkedList<CrcoEventData> eventQueue = new LinkedList<>();
	protected final HardwareAbstraction hal;

	private EmailSender emailSender;
	private Crco crco;
	private BTimer intervalTimer;
	private CrcoObserver crcoObserver;
	private BTimer observerTimer;
	private final CrcoLogUtil crcoLogUtil;
	private SystemInfoLogger systemInfoLogger;
	private GuiParameters guiParameters;

	public CrcoController(HardwareAbstraction hal, Configuration config)
	{
		super("CrcoController");

		this.setPriority(ThreadPriority.ANY_CONTROLLER.priority);

		this.hal = hal;
		this.emailSender = new EmailSender(config);
		this.crcoLogUtil = new CrcoLogUtil();
		// Passing this makes the controller Crco's message handler, and the HAL receives the same
		// Crco instance.
		this.crco = new Crco(config, this);
		hal.setCrco(this.crco);
		this.crcoObserver = new CrcoObserver(config, this.emailSender);
		this.systemInfoLogger = new SystemInfoLogger();
		this.guiParameters = new GuiParameters(config);

		try
		{
			// Only logs a type other than RETROFIT_CU; a missing parameter or failed cast is
			// printed and construction still continues.
			EnumParameter systemType = (EnumParameter) config.getParameter("JAC_SYSTEM_TYPE");
			JacPublicDefinitions.SystemType type = JacUtil.getSystemType(systemType.getValue());
			switch (type)
			{
				case RETROFIT_CU:
					break;
				default:
					BUtil.println ( "CrcoController:CrcoController(): not implemented type: " + type.name() );
					break;
			}
		}
		catch (Exception eAny)
		{
			eAny.printStackTrace();
		}

		this.createParameters(config);
	}

	private void createParameters(Configuration config)
	{
		SimpleStringParameter crcoSoftwareVersion = new SimpleStringParameter(CUX_SOFTWARE_VERSION, Parameter.ParameterStorageClass.VOLATILE, Parameter.ParameterAccessLevel.PAR_READ_ONLY);
		config.addParameter("CUX_JAC_SOFTWARE_VERSION", crcoSoftwareVersion, "CuX software version", "");
	}

	public void startUp(Configuration config)
	{
		this.crcoLogUtil.initialize(config);
		this.emailSender.initialize(config);
		this.crco.initialize(config);
		this.crcoObserver.initialize(config);
		this.systemInfoLogger.initialize(config);
		this.guiParameters.initialize(config);

		// Crco is already initialized here, so events may be queued before run() starts; run()
		// checks for a non-empty queue before waiting, so those events are still handled.
		// running is set before start(), so a stopThread() that comes before run() begins is not
		// undone.
		this.running = true;
		this.start();

		setRemoteMonitoringParams(  ( MonitoringXmlByteArrayParameter )config.getParameter("MONITORING_PARAMETERS_XML") );
		// A download start on either firmware parameter notifies the observer before the GUI
		// parameters.
		for (String name : new String[] {"JAC_USB_HUB0_FIRMWARE", "JAC_BFB_HUB1_FIRMWARE"})
		{
			((BfbFirmwareParameter) config.getParameter(name)).addDownloadStartListener(() ->
			{
				this.crcoObserver.onBfbFirmwareDownload();
				this.guiParameters.onBfbFirmwareDownload();
			});
		}
		
		// Exceptions are caught inside the task so none escapes to the timer.
		this.intervalTimer = new BTimer("CrcoController loop", true);
		this.intervalTimer.schedule(new TimerTask()
		{

			@Override
			public void run()
			{
				try
				{
					CrcoController.this.autonomosLoop();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, 5000, 1000);

		this.observerTimer = new BTimer("CrcoObserver", true);
		this.observerTimer.schedule(new TimerTask()
		{

			@Override
			public void run()
			{
				try
				{
					CrcoController.this.observerAutonomosLoop();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, 5000, 1000);
	}

	// Parameters excluded from remote monitoring
	private void setRemoteMonitoringParams ( MonitoringXmlByteArrayParameter param )
	{
		param.blacklist("CUX_BSNL_COMMAND");
		param.blacklist("CUX_BSNL_HMI_COMMAND");
		param.blacklist("CUX_COMMAND");
		param.blacklist("CUX_FIRMWARE_DOWNLOAD");
		param.blacklist("CUX_FIRMWARE_DOWNLOAD_PROG");
		param.blacklist("CUX_HERET_PRESSURE_HIST");
		param.blacklist("CUX_HESUP_PRESSURE_HIST");
		param.blacklist("CUX_INSERT_HEATER_POWER_HIST");
		param.blacklist("CUX_INSERT_TEMPERATURE_DEV_HIST");
		param.blacklist("CUX_PREAMP_HEATER_POWER_HIST");
		param.blacklist("CUX_PREAMP_TEMPERATURE_DEV_HIST");
		param.blacklist("CUX_PROCEED_WITH_COOLDOWN");
	}

	/**
	 * One pass per second: Crco's per-second check precedes its loop, and SystemInfoLogger counts
	 * these calls as seconds.
	 */
	private void autonomosLoop()
	{
		this.crco.periodicalCheckPerSecond();

		this.crco.loop();

		this.systemInfoLogger.loop();
		this.guiParameters.loop();

		Thread.yield();
	}

	private void observerAutonomosLoop()
	{
		this.crcoObserver.loop();
	}

	@Override
	public void run()
	{
		CrcoEventData eventData = null;

		// The thread stays registered with supervision only while the loop runs.
		ApplicationSupervision.registerThread(Thread.currentThread());

		while (this.running)
		{
			try
			{
				synchronized (this.eventQueue)
				{
					// Waits only on an empty queue, so events added before run() started are taken
					// at once; the second isEmpty check turns a wake-up without an event into
					// eventData = null, and the loop then re-checks running.
					if (this.eventQueue.isEmpty()) this.eventQueue.wait();

					if (!this.eventQueue.isEmpty()) eventData = this.eventQueue.pollFirst();
					else eventData = null;
				}

				if (eventData != null)
				{
					switch (eventData.event)
					{
						case EVENT_CRCO_STATUS_MESSAGE_RECEIVED:
							this.hal.crcoStatusMessageReceived((byte[]) eventData.data);
							break;
						case EVENT_NO_CRCO_STATUS_MESSAGE_RECEIVED:
							this.hal.noCrcoStatusMessageReceived();
							break;
						case EVENT_CRCO_LOG_MESSAGE_RECEIVED:
							hal.logMessageReceived((String) eventData.data);
							break;
						default:
							BUtil.println ( "CrcoController: unknown event: " + eventData.event.name() );
							break;
					}
					
				}
			}
			catch (InterruptedException e)
			{
				// stopThread's interrupt arrives here from wait(); the flag is restored and, since
				// running is already false, the loop ends.
				Thread.currentThread().interrupt();
			}
			catch (Exception eAny) {
				eAny.printStackTrace();
			}
		}

		ApplicationSupervision.unregisterThread(Thread.currentThread());
	}

	/**
	 * Only shutDown holds the controller's lock; stopThread itself is unsynchronized.
	 */
	public synchronized void shutDown()
	{
		this.stopThread();
	}

	public void stopThread()
	{
		try
		{
			// running is cleared before the interrupt so the thread sees false once it leaves
			// wait; join waits up to 1000 ms, and the timers and Crco are stopped whether or not
			// the thread has ended.
			this.running = false;
			this.interrupt();

			this.join(1000);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		catch (Exception eAny) {
			eAny.printStackTrace();
		}

		this.intervalTimer.cancel();
		
		this.crco.shutdown();
		
		this.observerTimer.cancel();
	}

	/**
	 * Always answers CHECK_OK.
	 */
	public PeriodicalCheck.PeriodicalCheckResponse periodicalCheckPerSecond()
	{
		PeriodicalCheck.PeriodicalCheckResponse response = PeriodicalCheck.PeriodicalCheckResponse.CHECK_OK;

		return response;
	}

	/**
	 * Queues rather than handling inline; notify wakes the run() thread, the single waiter on this
	 * monitor.
	 */
	@Override
	public void handleCrcoStatusMessageReceived(byte[] statusData)
	{
		synchronized (this.eventQueue)
		{
			this.eventQueue.add(new CrcoEventData(CrcoControllerEvent.EVENT_CRCO_STATUS_MESSAGE_RECEIVED, statusData));
			this.eventQueue.notify();
		}
	}

	@Override
	public void handleNoCrcoStatusMessageReceived()
	{
		synchronized (this.eventQueue)
		{
			this.eventQueue.add(new CrcoEventData(CrcoControllerEvent.EVENT_NO_CRCO_STATUS_MESSAGE_RECEIVED, null));
			this.eventQueue.notify();
		}
	}

	@Override
	public void handleLogMessageReceived(String logString)
	{
		synchronized (this.eventQueue)
		{
			this.eventQueue.add(new CrcoEventData(CrcoControllerEvent.EVENT_CRCO_LOG_MESSAGE_RECEIVED, logString));
			this.eventQueue.notify();
		}
	}
}
