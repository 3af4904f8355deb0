/*
 * Builds the whole program from a properties settings file and runs it until the process stops.
 * The constructor loads the settings into static port names, modes and the static RPC server,
 * creates the configuration and adds the framework's parameters before the hardware abstraction
 * and node tree manager that read them, then builds the main controller. start() brings up the
 * controller, the RPC server and the node tree, then runs perSecond on a daemon timer. stop(), run
 * from a shutdown hook set in main, takes them down and stores the NON_VOLATILE values.
 */
package ch.bruker.jac.main;

import ch.bruker.bfb.nodetree.BfbNodeTreeManager;
import ch.bruker.crco.logic.MainController;
import ch.bruker.jac.JacUtil;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.ErrorParameter;
import ch.bruker.jac.config.JacBisParameter;
import ch.bruker.jac.config.JacDefinitions;
import ch.bruker.jac.config.JacPublicDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.RealTimeGmtParameter;
import ch.bruker.jac.config.SimpleEnumParameter;
import ch.bruker.jac.config.SimpleStringParameter;
import ch.bruker.jac.config.SystemInfoParameter;
import ch.bruker.jac.hal.JacHardwareAbstraction;
import ch.bruker.jac.logic.AbstractMainController;
import ch.bruker.jac.logic.ApplicationSupervision;
import ch.bruker.jac.logic.BTimer;
import ch.bruker.jac.logic.BoardConnectedBooleanParameter;
import ch.bruker.jac.logic.PeriodicalCheck;
import ch.bruker.jac.logic.monitoring.MonitoringXmlByteArrayParameter;
import ch.bruker.jac.server.RpcServer;
import ch.bruker.jac.server.web.DeviceAdvertiser;
import ch.bruker.serial.ComPortHandler;
import ch.bruker.util.BUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Properties;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * The program's start: reads the settings, creates the configuration with the framework's own
 * parameters, the JAC hardware abstraction and the main controller of the configured system
 * type, starts it, runs it once a second and shuts it down when the process is stopped.
 */
public final class JFramework {

    /** Serves the configuration and other registered objects to remote clients. */
    public static RpcServer rpcServer;

    private final Properties settings;
    private final Configuration configuration;
    private final JacHardwareAbstraction jacHal;
    private final AbstractMainController mainController;
    private final BfbNodeTreeManager nodeTreeManager;
    private final RealTimeGmtParameter realTimeGmt = new RealTimeGmtParameter();
    private final DeviceAdvertiser deviceAdvertiser;
    private final InetAddress defaultAddress;
    private BTimer secondTimer;
    private int seconds = 0;

    /**
     * Reads the settings and builds the program; nothing runs yet.
     *
     * @param settingsFile the settings file
     * @throws IOException when the settings cannot be read
     */
    public JFramework(File settingsFile) throws IOException {
        settings = new Properties();
        try (InputStream in = new FileInputStream(settingsFile)) {
            settings.load(in);
        }
        File base = settingsFile.getAbsoluteFile().getParentFile();
        // A missing key keeps the current static value as the default, so a settings file without
        // port lines leaves the compiled-in device names.
        ComPortHandler.rs232 = settings.getProperty("port.crco", ComPortHandler.rs232);
        ComPortHandler.jacHubs = settings.getProperty("port.hubs", ComPortHandler.jacHubs);
        JacMode.LOG_BFB_TRAFFIC = Boolean.parseBoolean(settings.getProperty("log.traffic", "false"));

        // Parsed with Integer.parseInt, so a non-numeric "rpc.port" fails the constructor with
        // NumberFormatException; 0 lets RpcServer pick a free port.
        rpcServer = new RpcServer(Integer.parseInt(settings.getProperty("rpc.port", "7070")));
        deviceAdvertiser = new DeviceAdvertiser(settings.getProperty("advertiser.service.id", "JAC"),
                settings.getProperty("advertiser.multicast.address", DeviceAdvertiser.DEFAULT_MULTICAST_ADDRESS),
                Integer.parseInt(settings.getProperty("advertiser.listening.port", "" + DeviceAdvertiser.DEFAULT_LISTENING_PORT)),
                Integer.parseInt(settings.getProperty("advertiser.reply.port", "" + DeviceAdvertiser.DEFAULT_REPLY_PORT)));
        // Fixed once here and passed to the advertiser on every tick; an unresolvable host name
        // fails the constructor with an IOException.
        defaultAddress = InetAddress.getLocalHost();

        // Relative file names in the settings resolve against the settings file's directory, so
        // the program finds its files whatever the working directory is.
        configuration = new Configuration(base.toPath().resolve(settings.getProperty("storage.file", "jac-data.properties")).toFile());
        // Has to run before the hardware abstraction and the node tree manager: the manager casts
        // JAC_24V_POWER_OK, which exists only once createParameters has added it.
        createParameters(base);
        jacHal = new JacHardwareAbstraction(configuration);
        // Added after jacHal because the text needs its OS and Java versions.
        configuration.addParameter(JacDefinitions.JAC_SYSTEM_INFO, new SystemInfoParameter(
                "JAC OS version: " + jacHal.getJacOsVersion() + "\nJava version: " + jacHal.getJavaVersion()),
                "JAC system info", "");

        // Used only in the start-up message below; the controller is chosen without it.
        JacPublicDefinitions.SystemType type = JacUtil.getSystemType(
                Integer.parseInt(settings.getProperty("system.type", "0")));
        nodeTreeManager = new BfbNodeTreeManager(ComPortHandler.jacHubs, jacHal,
                (BoardConnectedBooleanParameter) configuration.getParameter(JacDefinitions.JAC_24V_POWER_OK));
        // RETROFIT_CU is the only system type.
        mainController = new MainController(configuration, nodeTreeManager);
        // The first and only service registered here, so clients reach it under the name
        // "configuration".
        rpcServer.registerService(configuration);
        BUtil.println("JFramework: " + type.text + ", " + configuration.getParameterNames().size() + " parameters");
    }

    private void createParameters(File base) throws IOException {
        configuration.addParameter(JacDefinitions.ERROR, new ErrorParameter(), "Error", "");
        configuration.addParameter(JacDefinitions.REAL_TIME_GMT, realTimeGmt, "Real time GMT", "ms");
        configuration.addParameter(JacDefinitions.TIME_ZONE, new SimpleStringParameter(settings.getProperty("time.zone", "UTC"),
                Parameter.ParameterStorageClass.NON_VOLATILE, Parameter.ParameterAccessLevel.PAR_PROTECTED), "Time zone", "");
        // The TreeMap keeps the choices sorted by numeric value, whatever order the enum declares
        // them in.
        TreeMap<Integer, String> types = new TreeMap<Integer, String>();
        for (JacPublicDefinitions.SystemType t : JacPublicDefinitions.SystemType.values()) {
            types.put(t.value, t.text);
        }
        configuration.addParameter(JacDefinitions.JAC_SYSTEM_TYPE, new SimpleEnumParameter(
                Integer.parseInt(settings.getProperty("system.type", "0")), types,
                Parameter.ParameterStorageClass.VOLATILE, "", Parameter.ParameterAccessLevel.PAR_READ_ONLY), "System type", "");
        configuration.addParameter(JacDefinitions.JAC_SYSTEM_NAME, new SimpleStringParameter(settings.getProperty("system.name", "JAC"),
                Parameter.ParameterStorageClass.NON_VOLATILE, Parameter.ParameterAccessLevel.PAR_PROTECTED), "System name", "");
        File bisFile = base.toPath().resolve(settings.getProperty("bis.file", "jac-bis.properties")).toFile();
        // A missing BIS file gives an empty BIS instead of an error; the bytes are read as
        // ISO-8859-1, so each byte becomes one char.
        String bis = bisFile.isFile() ? new String(Files.readAllBytes(bisFile.toPath()), "ISO-8859-1") : "";
        configuration.addParameter(JacDefinitions.JAC_BIS, new JacBisParameter(bis), "JAC BIS", "");
        configuration.addParameter(JacDefinitions.JAC_24V_POWER_OK, new BoardConnectedBooleanParameter("ok", "failed"),
                "JAC 24V power", "");
        // It holds the configuration itself and builds its XML on every read, so parameters added
        // after this line, such as JAC_SYSTEM_INFO, still appear.
        configuration.addParameter(JacDefinitions.MONITORING_PARAMETERS_XML, new MonitoringXmlByteArrayParameter(configuration),
                "Monitoring parameters", "");
    }

    /**
     * @return the manager of the BFB tree on the hubs line
     */
    public BfbNodeTreeManager getNodeTreeManager() {
        return nodeTreeManager;
    }

    /**
     * @return the configuration
     */
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Starts the main controller, the RPC server and the once-a-second loop.
     *
     * @throws IOException when the RPC port cannot be bound
     */
    public void start() throws IOException {
        // The controller starts before the RPC server and the node tree are running.
        mainController.startUp(configuration);
        rpcServer.start();
        nodeTreeManager.start();
        // A daemon thread, so the timer alone does not keep the JVM alive.
        secondTimer = new BTimer("JFramework second", true);
        secondTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A java.util.Timer whose task throws is cancelled for good; catching here keeps
                // the once-a-second loop going after a failed tick.
                try {
                    perSecond();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000, 1000);
    }

    private void perSecond() {
        // Any step that throws skips the remaining ones of this tick, including the store and the
        // counter increment.
        realTimeGmt.setValue(System.currentTimeMillis());
        mainController.periodicalCheckPerSecond(PeriodicalCheck.PeriodicalCheckState.RUNNING);
        if (mainController.needsSecundaryEthernetAdapter()) {
            deviceAdvertiser.checkDhcpDeviceAdvertiser(defaultAddress);
        }
        // seconds starts at 0, so the CPU temperature is read on the first tick and then on ticks
        // 60, 120 and so on.
        if (seconds % 60 == 0) {
            jacHal.updateCpuTemperature();
        }
        // Stored every second, so a hard power loss loses at most about one second of NON_VOLATILE
        // changes.
        configuration.storeNonVolatile();
        seconds++;
    }

    /**
     * Stops the loop and the main controller and stores the NON_VOLATILE values.
     */
    public void stop() {
        BUtil.println("JFramework: shutting down");
        // Null when start() never reached the timer. cancel() stops later runs, but a tick already
        // running may still finish.
        if (secondTimer != null) {
            secondTimer.cancel();
        }
        rpcServer.stop();
        deviceAdvertiser.shutdown();
        nodeTreeManager.stop();
        mainController.shutDown();
        // Stored after the controller's shutdown, so values it changes while shutting down are
        // kept.
        configuration.storeNonVolatile();
        // Threads that registered with ApplicationSupervision and have not unregistered yet are
        // only logged; none is waited for.
        for (Thread t : ApplicationSupervision.getRegisteredThreads()) {
            BUtil.println("JFramework: still running: " + t.getName());
        }
        BUtil.println("JFramework: stopped");
    }

    /**
     * Starts the program.
     *
     * @param args the settings file, "jac.properties" when none is given
     * @throws IOException when the settings cannot be read
     */
    public static void main(String[] args) throws IOException {
        final JFramework framework = new JFramework(new File(args.length > 0 ? args[0] : "jac.properties"));
        // Set before start(), so stop() also runs if start() throws partway and the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread("JFramework shutdown") {
            @Override
            public void run() {
                framework.stop();
            }
        });
        framework.start();
    }
}
