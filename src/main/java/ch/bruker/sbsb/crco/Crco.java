/*
 * Bridges a cryo controller, reached through CrcoSbsbDevice, to the JAC parameter Configuration.
 * The constructor registers the state, firmware and progress parameters and looks up device
 * parameters registered elsewhere, while a caller drives loop() repeatedly. loop() runs a state
 * machine kept in the CUX_JAC_STATE parameter (no connection, initializing, normal operation,
 * firmware download requested, firmware download, error) and hands each status reply, or its
 * absence, to the CrcoMessageReceivedHandlerIfc. Values read back from the device reach their
 * parameters through a single-thread executor, so updateFromHardware calls run in submission order
 * off the polling thread. Every public method returning a ConfigurationError is synchronized with
 * loop(), and all of them except startFirmwareDownload are refused unless the state is normal
 * operation.
 */
package ch.bruker.sbsb.crco;

import ch.bruker.crco.config.CuPublicCommon;
import ch.bruker.crco.config.CuxGuiGroupDefinitions;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions.CrcoFirmwareVersion;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions.CuCommand;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions.CuState;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions.RetrofitCuJacState;
import ch.bruker.crco.hal.CrcoBooleanParameter;
import ch.bruker.crco.hal.CrcoEnumParameter;
import ch.bruker.crco.hal.CrcoFloatParameter;
import ch.bruker.crco.hal.CrcoInt32Parameter;
import ch.bruker.crco.hal.CrcoNumberedEnumParameter;
import ch.bruker.crco.hal.CrcoNumberedInt32Parameter;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.Int32Parameter;
import ch.bruker.jac.config.JacPublicDefinitions.ConfigurationError;
import ch.bruker.jac.config.Parameter.IsDefaultSelected;
import ch.bruker.jac.config.Parameter.ParameterAccessLevel;
import ch.bruker.jac.config.Parameter.ParameterLogType;
import ch.bruker.jac.config.Parameter.ParameterStorageClass;
import ch.bruker.jac.config.SimpleEnumParameter;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.jac.config.SimpleInt32Parameter;
import ch.bruker.sbsb.SbsbDevice;
import ch.bruker.sbsb.SbsbFirmwareDownloadStarter;
import ch.bruker.sbsb.SbsbFirmwareParameter;
import ch.bruker.sbsb.SbsbMessage;
import ch.bruker.sbsb.crco.CrcoSbsbDevice.SbsbDeviceStatus;

import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Implements SbsbFirmwareDownloadStarter so that it can be handed to the SbsbFirmwareParameter
 * registered in the constructor as that parameter's starter.
 */
public class Crco implements SbsbFirmwareDownloadStarter {
  
  /**
   * Kept so that readServiceConfig can look up the service parameters by name long after
   * construction.
   */
  private Configuration config;
  /**
   * The device object: every hardware read and write in this class goes through it, and it
   * receives the same status handler as this class.
   */
  private CrcoSbsbDevice crco;
  /**
   * Stays null until a download is accepted; each accepted download replaces it, and shutdown
   * stops only the most recent one.
   */
  private CrcoFirmwareDownloadThread firmwareDownloadThread = null;
  /**
   * Read-only 0 to 100 percent value, handed to each download thread so progress shows up in the
   * configuration.
   */
  private FloatParameter firmwareDownloadProgress = null;
  /**
   * Receives the outcome of every loop() call, either the bytes of a status reply or a no-reply
   * notification.
   */
  private CrcoMessageReceivedHandlerIfc crcoStatusMessageHandler;
  /**
   * Holds the state machine; its integer value is what loop() switches on and what every command
   * gate compares against LOOP.
   */
  private EnumParameter jacCuState;
  /**
   * Set during INITIALIZING from the device's reply; it stays at FIRMWARE_VERSION_UNDEFINED until
   * then, and readServiceConfig and readCryoPlatformVersion compare against it.
   */
  private EnumParameter firmwareVersion;
  /**
   * Firmware date as read in INITIALIZING; a value of 0 keeps loop() from going further in that
   * state.
   */
  private Int32Parameter firmwareDate;
  /**
   * Looked up from the configuration rather than created here, then written once per successful
   * INITIALIZING pass.
   */
  private CrcoInt32Parameter platformVersion;
  /**
   * Package-private fields filled by lookups in the constructor, except v5Action, which the
   * constructor creates; readUserConfig refreshes most of them.
   */
  CrcoEnumParameter probeType;
  FloatParameter v5Action;
  CrcoInt32Parameter vacuumWaitTimeout;
  CrcoFloatParameter increaseVacuumTime;
  CrcoBooleanParameter vacuumWaitStatus;
  /**
   * Read by sendCommand to see whether the controller waits in COOLDOWN_WAIT before a cooldown
   * command is sent.
   */
  SimpleEnumParameter cuxState;
  /**
   * One worker thread, so queued parameter updates run strictly one after another in the order
   * asyncUpdate submitted them.
   */
  private ExecutorService updateService = Executors.newFixedThreadPool(1, new NamedThreadFactory("Crco Update Worker",1));

  /**
   * Requires the configuration to already hold CUX_PLATFORM_VERSION, CUX_PROBE_TYPE,
   * CUX_VAC_WAIT_TIMEOUT, CUX_IMPROVE_VACUUM_TIME, CUX_VAC_WAIT_STAT and CUX_FSM_STATE, because
   * they are looked up, not created; a name bound to a parameter of another type makes the cast
   * throw ClassCastException.
   */
  public Crco(Configuration config, CrcoMessageReceivedHandlerIfc statusMessageHandler) {
    this.crcoStatusMessageHandler = statusMessageHandler;
    this.crco = new CrcoSbsbDevice(statusMessageHandler);
    this.config = config;
    
    // Display labels keyed by RetrofitCuJacState values; the parameter starts at NO_CONNECTION, so
    // the first loop() calls go through the default branch until a status reply arrives.
    TreeMap<Integer, String> stm = new TreeMap<Integer, String>();
    stm.put(RetrofitCuJacState.NO_CONNECTION.value, "No connection");
    stm.put(RetrofitCuJacState.INITIALIZING.value, "Initializing");
    stm.put(RetrofitCuJacState.LOOP.value, "Normal operation");
    stm.put(RetrofitCuJacState.FIRMWARE_DOWNLOAD.value, "Firmware download");
    stm.put(RetrofitCuJacState.FIRMWARE_DOWNLOAD_REQUESTED.value, "Firmware download requested");
    stm.put(RetrofitCuJacState.ERROR.value, "Device error");
    jacCuState = new SimpleEnumParameter("CUX_JAC_STATE", CuxGuiGroupDefinitions.CuxFsm.CUX_JAC_STATE, IsDefaultSelected.YES, "CU JAC State",
        new EnumParameter.EnumParameterRange(RetrofitCuJacState.NO_CONNECTION.value, stm), ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY, ParameterLogType.PERIODICALLY_LOGGED).addto(config);

    // Registers the download parameter with this object as its starter, so a download reaches
    // startFirmwareDownload and its state gate.
    SbsbFirmwareParameter firmwareParameter = new SbsbFirmwareParameter(this);
    config.addParameter("CUX_FIRMWARE_DOWNLOAD", firmwareParameter, "CRCO Firmware download", "");
    {
      // Initial value 0, range 0 to 100 in steps of 0.1, volatile and read-only from outside.
      firmwareDownloadProgress = new SimpleFloatParameter(0, 0, 100, 0.1f, ParameterStorageClass.VOLATILE, "4.1", ParameterAccessLevel.PAR_READ_ONLY);
      config.addParameter("CUX_FIRMWARE_DOWNLOAD_PROG", firmwareDownloadProgress, "Download progress", "%");
    }
    
    {
      // Labels for each known firmware version code; the initial FIRMWARE_VERSION_UNDEFINED shows
      // as "unknown" until INITIALIZING reads the real version.
      TreeMap<Integer, String> fwtm = new TreeMap<Integer, String>();
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_UNDEFINED.value, "unknown");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AF.value, "af");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AG.value, "ag");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AH.value, "ah");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AI.value, "ai");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AJ.value, "aj");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AK.value, "ak");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AL.value, "al");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AM.value, "am");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AN.value, "an");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AO.value, "ao");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AP.value, "ap");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AQ.value, "aq");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AR.value, "ar");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AS.value, "as");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AT.value, "at");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AU.value, "au");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AV.value, "av");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AW.value, "aw");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AX.value, "ax");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AY.value, "ay");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_AZ.value, "az");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BA.value, "ba");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BB.value, "bb");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BC.value, "bc");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BD.value, "bd");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BE.value, "be");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BF.value, "bf");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BG.value, "bg");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BH.value, "bh");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BI.value, "bi");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BJ.value, "bj");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BK.value, "bk");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BL.value, "bl");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BM.value, "bm");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BN.value, "bn");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BO.value, "bo");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BP.value, "bp");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BQ.value, "bq");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BR.value, "br");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BS.value, "bs");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BT.value, "bt");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BU.value, "bu");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BV.value, "bv");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BW.value, "bw");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BX.value, "bx");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BY.value, "by");
      fwtm.put(CrcoFirmwareVersion.FIRMWARE_VERSION_BZ.value, "bz");
      // Fetched, not created, because another part of the program registers this parameter; loop()
      // writes it only after a firmware version above zero has been read.
      platformVersion = (CrcoInt32Parameter) config.getParameter("CUX_PLATFORM_VERSION");
      firmwareVersion = new SimpleEnumParameter(CrcoFirmwareVersion.FIRMWARE_VERSION_UNDEFINED.value,
          fwtm, ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_READ_ONLY);
      // Version and date are event-logged, so the log records them when they change rather than on
      // a period.
      firmwareVersion.setLogHeaderInfo(CuxGuiGroupDefinitions.MiscCux.CUX_FIRMWARE_VERSION);
      firmwareVersion.setLogType(ParameterLogType.EVENT_LOGGED);
      config.addParameter("CUX_FIRMWARE_VERSION", firmwareVersion, "Firmware version", "");
      // Range 0 to 999999 with step 1; it starts at 0, which loop() treats as "no valid date yet".
      firmwareDate = new SimpleInt32Parameter(0, 0, 999999, 1, ParameterStorageClass.VOLATILE, "6", ParameterAccessLevel.PAR_READ_ONLY);
      firmwareDate.setLogHeaderInfo(CuxGuiGroupDefinitions.MiscCux.CUX_FIRMWARE_DATE);
      firmwareDate.setLogType(ParameterLogType.EVENT_LOGGED);
      config.addParameter("CUX_FIRMWARE_DATE", firmwareDate, "Firmware date", "");
      
      // These lookups bind fields that readUserConfig and sendCommand update or read later; each
      // cast fixes the parameter type this class expects.
      probeType = (CrcoEnumParameter) config.getParameter("CUX_PROBE_TYPE");
      vacuumWaitTimeout = (CrcoInt32Parameter) config.getParameter("CUX_VAC_WAIT_TIMEOUT");
      increaseVacuumTime = (CrcoFloatParameter) config.getParameter("CUX_IMPROVE_VACUUM_TIME");
      vacuumWaitStatus = (CrcoBooleanParameter) config.getParameter("CUX_VAC_WAIT_STAT");
      cuxState = (SimpleEnumParameter) config.getParameter("CUX_FSM_STATE");

      // Starts as NaN, so the value stays undefined until the first readUserConfig call supplies a
      // reading.
      v5Action = new SimpleFloatParameter(Float.NaN, 0f, 100f, .001f, ParameterStorageClass.VOLATILE, "6.3", ParameterAccessLevel.PAR_READ_ONLY);
      v5Action.setLogHeaderInfo(CuxGuiGroupDefinitions.Valves.V5_ACTION);
      config.addParameter("CUX_V5_ACTION", v5Action, "V5 action", "");
    }
  }

  /**
   * Only forwards the configuration to the device object; this class keeps nothing from it.
   */
  public void initialize(Configuration configuration) {
    crco.initialize(configuration);
  }

  /**
   * Runs one polling step. First it forces the state from the communication and device status,
   * then it does that state's work and always reports the reply or its absence to the handler, and
   * finally it counts the call. Example: with the link down, the state becomes NO_CONNECTION, the
   * default branch asks for a status, and a reply moves the state to INITIALIZING; the next call
   * sets NO_CONNECTION again, though, if the link is still reported down.
   */
  public synchronized void loop() {
    SbsbMessage s = null;
    // Both statuses are sampled once per call; the ERROR branch below uses this same sample to
    // decide on recovery.
    SbsbDevice.SbsbComStatus comStatus = crco.getComStatus();
    SbsbDeviceStatus deviceStatus = crco.getDeviceStatus();
    // A communication failure takes priority over any device status. When both are OK, nothing is
    // written here and the current state carries on.
    if (comStatus != SbsbDevice.SbsbComStatus.OK) {
      jacCuState.setValue(RetrofitCuJacState.NO_CONNECTION.value);
    } else if (deviceStatus != SbsbDeviceStatus.OK) {
      // A device asking for firmware is kept apart from other device faults, so that it only polls
      // slowly and still accepts a download.
      if (deviceStatus == SbsbDeviceStatus.FIRMWARE_REQUESTED) {
        jacCuState.setValue(RetrofitCuJacState.FIRMWARE_DOWNLOAD_REQUESTED.value);
      } else {
        jacCuState.setValue(RetrofitCuJacState.ERROR.value);
      }
    }
    // Dispatches on the state left after the overrides above, so a state set during this call is
    // already the one acted on.
    switch (RetrofitCuJacState.getRetrofitCuJacState(jacCuState.getValue())) {
      case INITIALIZING:
        // Integer.parseInt throws NumberFormatException on a non-numeric date string, and that
        // exception leaves loop() before the handler is called or the counter moves.
        int date = Integer.parseInt(crco.readFirmwareDate());
        firmwareDate.setValue(date);
        // Each check that fails here leaves the state at INITIALIZING, so the whole sequence is
        // retried from the date read on the next call.
        if (date > 0) {
          RetrofitCuPublicDefinitions.CrcoFirmwareVersion version = crco.readFirmwareVersion();
          firmwareVersion.setValue(version.value);
          if (version.value > 0) {
            // readCryoPlatformVersion yields 0 for firmware older than AH, and that 0 is stored as
            // the platform version.
            int i = readCryoPlatformVersion(); 
            platformVersion.setValue(i);
            s = crco.readStatus(2000);
            if (s != null) {
              // User settings are loaded before the switch to LOOP, so the parameters hold device
              // values by the time the command gates open.
              readUserConfig();
              jacCuState.setValue(RetrofitCuJacState.LOOP.value);
            }
          }
        }
        break;
      // Polls the status on every call, and refreshes user settings only when the shared counter
      // is a multiple of 60, for example at counts 0, 60 and 120.
      case LOOP:
        s = crco.readStatus(2000);
        if (loopCnt % 60 == 0) {
          readUserConfig();
        }
        break;
      // Writes back the same state and reads no status, so s stays null and the handler gets the
      // no-reply notification on every call during a download.
      case FIRMWARE_DOWNLOAD:
        jacCuState.setValue(RetrofitCuJacState.FIRMWARE_DOWNLOAD.value);
        break;
        
      // Polls only on every tenth count of the shared counter, so the first poll after entering
      // this state comes 1 to 10 calls later.
      case FIRMWARE_DOWNLOAD_REQUESTED:
        if (loopCnt % 10 == 0) {
          s = crco.readStatus(2000);
        }
        break;
        
      // Recovery looks at the device status sampled at the top of this call. When that status is
      // OK and the link is OK, nothing above overwrote ERROR, so the state only moves to
      // INITIALIZING on a call whose count is a multiple of 10, for example 30.
      case ERROR:
        if (loopCnt % 10 == 0) {
          s = crco.readStatus(2000);
          if (deviceStatus == SbsbDeviceStatus.OK) {
            jacCuState.setValue(RetrofitCuJacState.INITIALIZING.value);
          }
        }
        break;
        
      // Reached in NO_CONNECTION and for any other state value; one status reply is enough to
      // restart the initialization.
      default:
        s = crco.readStatus(2000);
        if (s != null) {
          jacCuState.setValue(RetrofitCuJacState.INITIALIZING.value);
        }
        break;
    }
    // Called on every path, so the handler hears once per loop() call either way.
    statusMessageReceived(s);
    // Increments on every call, whatever the state, so all modulo checks share one counter.
    loopCnt++;
  }

  /**
   * Queues the task on the single worker and returns at once; the Future is dropped, so a failing
   * task does not reach the caller.
   */
  private void asyncUpdate(Runnable task) {
    this.updateService.submit(task);
  }

  /**
   * Call counter shared by the 60-call user-config refresh and the 10-call polls in the error and
   * firmware-requested states.
   */
  int loopCnt = 0;
  /**
   * Reads the user settings in a fixed order and stops at the first null reading, so later
   * settings keep their old parameter values. Parameter updates go through the executor, except
   * v5Action, which is written directly on the calling thread.
   */
  private void readUserConfig() {
    Integer type = crco.readProbeType();
    if (type == null) {
      return;
    }
    // The probe type is read first; if that read fails, nothing else in this method is read or
    // queued.
    asyncUpdate(new Runnable() { @Override public void run() { probeType.updateFromHardware(type, false); }});

    Float fVal = crco.readV5Action();
    if (fVal == null) {
      // error
      return;
    }
    // setValueBestEffort is applied right away, unlike the other values here, which are only
    // queued.
    v5Action.setValueBestEffort(fVal);

    Integer iVal = crco.readVacuumWaitLoopStatus();
    if (iVal == null) {
      // error
      return;
    }
    // Any nonzero status counts as enabled.
    final boolean enabled = iVal != 0;
    boolean readvacWaitTimeout = true;
    asyncUpdate(new Runnable() {
      @Override
      public void run() {
        vacuumWaitStatus.updateFromHardware(enabled, false);
      }
    });

    // With the wait loop disabled, both the timeout and the improve time are shown as zero, and
    // the device timeout is not read at all.
    if (!enabled) {
      readvacWaitTimeout = false;
      asyncUpdate(new Runnable() {
        @Override
        public void run() {
          vacuumWaitTimeout.updateFromHardware(0, false);
          increaseVacuumTime.updateFromHardware(0f, false);
        }
      });
    }
    
    if (readvacWaitTimeout) {
      // Read only while the wait loop is enabled; if this read fails, the status update queued
      // above still runs.
      Integer vacWaitTime = crco.readVacuumWaitLoopTimeout();
      if (vacWaitTime == null) {
        // error
        return;
      }
      asyncUpdate(new Runnable() {
        @Override
        public void run() {
          vacuumWaitTimeout.updateFromHardware(vacWaitTime, false);
          // The same device value feeds both parameters, the second divided by 60: 300 becomes
          // 5.0. This is the inverse of the ×60 in setImproveVacuumTime.
          increaseVacuumTime.updateFromHardware((float) vacWaitTime / 60f, false);
        }
      });
    }
  }

  /**
   * Reads every service setting from the device, only while in LOOP. Each value is queued to its
   * parameter before the next one is read, so the first failed read returns UPDATE_ERROR while the
   * updates already queued still apply. Firmware older than BA (ax) reads fewer sensors and skips
   * the BSNL, LN2 and PN2 settings.
   */
  public synchronized ConfigurationError readServiceConfig() {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    
    if (jacCuState.getValue() != RetrofitCuJacState.LOOP.value) {
      return ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    } else {
      // firmware before BA: fewer sensors, BSNL and LN2 settings are not read
      boolean ax = crco.firmwareVersion.value < CrcoFirmwareVersion.FIRMWARE_VERSION_BA.value;
      
      // Sensors are numbered from 1, so the loop below covers 1 to 14 on ax firmware and 1 to 25
      // otherwise, matching parameter names such as CUX_SENSOR_CURVE_1 to CUX_SENSOR_CURVE_25.
      int numSensors = ax ? 14 : 25;

      // sensor setup
      for (int i = 1; i < numSensors + 1; i++) {
        // Each sensor costs two requests, one starting 'J','R' and one starting 'L','R', with the
        // sensor number as the third element. In both replies, element 3 of getData() is the value
        // passed on.
        SbsbMessage msg = crco.sendAnyMessage(new int[] { 'J', 'R', i });
        if (msg == null) {
          return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        }
        // The reply and the parameter are captured by the queued task, so every task keeps its own
        // sensor's reply even though the loop moves on.
        final CrcoNumberedEnumParameter param = (CrcoNumberedEnumParameter) config.getParameter("CUX_SENSOR_CURVE_" + i);
        asyncUpdate(new Runnable() {    @Override public void run() {   param.updateFromHardware(msg.getData()[3], false); }  });

        // The second request for the same sensor fills the matching CUX_SENSOR_GAIN_i parameter.
        SbsbMessage msg2 = crco.sendAnyMessage(new int[] { 'L', 'R', i });
        if (msg2 == null) {
          return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        }
        CrcoNumberedInt32Parameter param1 = (CrcoNumberedInt32Parameter) config.getParameter("CUX_SENSOR_GAIN_" + i);
        asyncUpdate(new Runnable() {      @Override public void run() {   param1.updateFromHardware(msg2.getData()[3], false); }    });
      }

      // From here on each setting follows the same pattern: read, return UPDATE_ERROR on null,
      // look up the parameter by name, queue the update.
      Integer iVal0 = crco.readCooldownTimeout();
      if (iVal0 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      CrcoInt32Parameter param = (CrcoInt32Parameter) config.getParameter("CUX_COOLDOWN_TIMEOUT");
      asyncUpdate(new Runnable() {  @Override public void run() { param.updateFromHardware(iVal0, false); }  });

      Float fVal0 = crco.readComprFillPress();
      if (fVal0 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      CrcoFloatParameter param1 = (CrcoFloatParameter) config.getParameter("CUX_COMPR_FILL_PRESS");
      asyncUpdate(new Runnable() {  @Override public void run() { param1.updateFromHardware(fVal0, false); }  });

      Float fVal1 = crco.readPreampSetpoint();
      if (fVal1 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      CrcoFloatParameter param2 = (CrcoFloatParameter) config.getParameter("CUX_PREAMP_SETPOINT");
      asyncUpdate(new Runnable() {  @Override public void run() { param2.updateFromHardware(fVal1, false);  }  });

      Float fVal2 = crco.readMinInsertTemp();
      if (fVal2 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      CrcoFloatParameter param3 = (CrcoFloatParameter) config.getParameter("CUX_MIN_INSERT_TEMP");
      asyncUpdate(new Runnable() {  @Override public void run() { param3.updateFromHardware(fVal2, false);   }  });

      Float fVal3 = crco.readMaxInsertSetpointDefault();
      if (fVal3 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      CrcoFloatParameter param4 = (CrcoFloatParameter) config.getParameter("CUX_MAX_INSERT_TEMP_DEFAULT");
      asyncUpdate(new Runnable() {  @Override public void run() { param4.updateFromHardware(fVal3, false); }  });

      Integer iVal1 = crco.readMaxAirErrorTime();
      if (iVal1 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      CrcoInt32Parameter param5 = (CrcoInt32Parameter) config.getParameter("CUX_MAX_AIR_ERROR_TIME");
      asyncUpdate(new Runnable() {  @Override public void run() { param5.updateFromHardware(iVal1, false); } });

      Integer iVal = crco.readCoolAfterBreakdown();
      if (iVal == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      // Flag settings are sent to boolean parameters as nonzero means true.
      final boolean enabled = iVal != 0;
      CrcoBooleanParameter param6 = (CrcoBooleanParameter) config.getParameter("CUX_COOL_AFTER_BREAKDOWN");
      asyncUpdate(new Runnable() {  @Override public void run() { param6.updateFromHardware(enabled, false); } });

      Integer iVal2 = crco.readVacPumpsAlwaysRunning();
      if (iVal2 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      final boolean enabled2 = iVal2 != 0;
      CrcoBooleanParameter param7 = (CrcoBooleanParameter) config.getParameter("CUX_VAC_PUMPS_ALWAY_R");
      asyncUpdate(new Runnable() {  @Override public void run() { param7.updateFromHardware(enabled2, false); }  });

      Integer iVal3 = crco.readProbeVacCheck();
      if (iVal3 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      final boolean enabled3 = iVal3 != 0;
      CrcoBooleanParameter param8 = (CrcoBooleanParameter) config.getParameter("CUX_PROBE_VAC_CHECK");
      asyncUpdate(new Runnable() {  @Override public void run() { param8.updateFromHardware(enabled3, false); }    });

      Float fVal4 = crco.readVacCheckMaxIncRate();
      if (fVal4 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      CrcoFloatParameter param9 = (CrcoFloatParameter) config.getParameter("CUX_VC_MAX_INC_RATE");
      asyncUpdate(new Runnable() {  @Override public void run() { param9.updateFromHardware(fVal4, false); } });

      Integer iVal5 = crco.readVacCheckIncTimeout();
      if (iVal5 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      CrcoInt32Parameter param10 = (CrcoInt32Parameter) config.getParameter("CUX_VC_INC_TIMEOUT");
      asyncUpdate(new Runnable() {  @Override public void run() { param10.updateFromHardware(iVal5, false);   } });

      Integer iVal6 = crco.readVacCheckDecTestTime();
      if (iVal6 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      CrcoInt32Parameter param11 = (CrcoInt32Parameter) config.getParameter("CUX_VC_DEC_TEST_TIME");
      asyncUpdate(new Runnable() {  @Override public void run() { param11.updateFromHardware(iVal6, false); }  });

      Float fVal5 = crco.readVacCheckMaxDecRate();
      if (fVal5 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      CrcoFloatParameter param12 = (CrcoFloatParameter) config.getParameter("CUX_VC_MAX_DEC_RATE");
      asyncUpdate(new Runnable() {  @Override public void run() { param12.updateFromHardware(fVal5, false); }  });

      Integer iVal7 = crco.readSensorSubstitution();
      if (iVal7 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      // Unlike the other flags, only the value 2 counts as enabled: a reading of 1 is shown as
      // false.
      final boolean enabled4 = iVal7 == 2;
      CrcoBooleanParameter param13 = (CrcoBooleanParameter) config.getParameter("CUX_SENSOR_SUBST");
      asyncUpdate(new Runnable() {  @Override public void run() { param13.updateFromHardware(enabled4, false); }  });

      Integer iVal20 = crco.readFlowAdjustment();
      if (iVal20 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      CrcoEnumParameter param14 = (CrcoEnumParameter) config.getParameter("CUX_FLOW_ADJUSTMENT");
      asyncUpdate(new Runnable() {  @Override public void run() { param14.updateFromHardware(iVal20, false); }  });
      
      Integer iVal8 = crco.readManualInsertSetpointEnable();
      if (iVal8 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      final boolean enabled5 = iVal8 != 0;
      CrcoBooleanParameter param15 = (CrcoBooleanParameter) config.getParameter("CUX_MANUAL_INSERT_SP_ENA");
      asyncUpdate(new Runnable() {  @Override public void run() { param15.updateFromHardware(enabled5, false); }      });

      Integer iVal9 = crco.readManualInsertSetpointAdc();
      if (iVal9 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      CrcoEnumParameter param16 = (CrcoEnumParameter) config.getParameter("CUX_MANUAL_INSERT_SP_ADC");
      asyncUpdate(new Runnable() {  @Override public void run() { param16.updateFromHardware(iVal9, false); }    });

      // These three settings are read only on firmware BA or later.
      if (!ax) {
        Integer iVal10 = crco.readBsnlSystem();
        if (iVal10 == null) {
          return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        }
        final boolean enabled6 = iVal10 != 0;
        CrcoBooleanParameter param17 = (CrcoBooleanParameter) config.getParameter("CUX_DEFINE_BSNL_SYSTEM");
        asyncUpdate(new Runnable() {    @Override public void run() { param17.updateFromHardware(enabled6, false); }    });

        Float fVal6 = crco.readLiquefierCriticalN2LimitmV();
        if (fVal6 == null) {
          return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        }
        CrcoFloatParameter param18 = (CrcoFloatParameter) config.getParameter("CUX_CRIT_LN2");
        asyncUpdate(new Runnable() {    @Override public void run() { param18.updateFromHardware(fVal6, false);   }  });

        Integer iVal11 = crco.readPn2CheckTimeout();
        if (iVal11 == null) {
          return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        }
        CrcoInt32Parameter param19 = (CrcoInt32Parameter) config.getParameter("CUX_PN2_CHECK_TIMEOUT");
        asyncUpdate(new Runnable() {    @Override public void run() { param19.updateFromHardware(iVal11, false); }  });
      }

      // Read on every firmware version, so this second use of the names param17 to param19 applies
      // to different parameters from the BSNL block above.
      Integer iVal13 = crco.readManualInsertSensorErrorEnable();
      if (iVal13 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      final boolean enabled7 = iVal13 != 0;
      CrcoBooleanParameter param17 = (CrcoBooleanParameter) config.getParameter("CUX_MANUAL_INSERT_SENS_ERR_ENA");
      asyncUpdate(new Runnable() {    @Override public void run() { param17.updateFromHardware(enabled7, false); }    });

      Integer iVal14 = crco.readManualInsertReducedMargin();
      if (iVal14 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      final boolean enabled8 = iVal14 != 0;
      CrcoBooleanParameter param18 = (CrcoBooleanParameter) config.getParameter("CUX_MANUAL_INSERT_RED_MARGIN");
      asyncUpdate(new Runnable() {    @Override public void run() { param18.updateFromHardware(enabled8, false); }    });

      Float fVal7 = crco.readMinSampleT();
      if (fVal7 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      CrcoFloatParameter param19 = (CrcoFloatParameter) config.getParameter("CUX_MIN_SAMPLE_T");
      asyncUpdate(new Runnable() {    @Override public void run() { param19.updateFromHardware(fVal7, false); }  });

      Float fVal8 = crco.readMaxSampleT();
      if (fVal8 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      CrcoFloatParameter param20 = (CrcoFloatParameter) config.getParameter("CUX_MAX_SAMPLE_T");
      asyncUpdate(new Runnable() {    @Override public void run() { param20.updateFromHardware(fVal8, false); }  });

      Float fVal9 = crco.readMinLTSampleT();
      if (fVal9 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
      CrcoFloatParameter param21 = (CrcoFloatParameter) config.getParameter("CUX_MIN_LT_SAMPLE_T");
      asyncUpdate(new Runnable() {    @Override public void run() { param21.updateFromHardware(fVal9, false); }  });

      Float fVal10 = crco.readMaxETSampleT();
      if (fVal10 == null) {
        return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } 
      CrcoFloatParameter param22 = (CrcoFloatParameter) config.getParameter("CUX_MAX_ET_SAMPLE_T");
      asyncUpdate(new Runnable() {    @Override public void run() { param22.updateFromHardware(fVal10, false); }  });
      
      // The ax flag comes from the device object's firmwareVersion field, while this check reads
      // the firmwareVersion parameter filled in during INITIALIZING. An ax device at AM or later,
      // or a newer device at BF or later, reads the XT limits; a device between BA and BE skips
      // them.
      if ((ax && firmwareVersion.getValue() >= CrcoFirmwareVersion.FIRMWARE_VERSION_AM.value)
          || (!ax && firmwareVersion.getValue() >= CrcoFirmwareVersion.FIRMWARE_VERSION_BF.value)) {

        Float fVal11 = crco.readMinXTSampleT();
        if (fVal11 == null) {
          return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        } 
        CrcoFloatParameter param23 = (CrcoFloatParameter) config.getParameter("CUX_MIN_XT_SAMPLE_T");
        asyncUpdate(new Runnable() {    @Override public void run() { param23.updateFromHardware(fVal11, false); }  });

        Float fVal12 = crco.readMaxXTSampleT();
        if (fVal12 == null) {
          return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        } 
        CrcoFloatParameter param24 = (CrcoFloatParameter) config.getParameter("CUX_MAX_XT_SAMPLE_T");
        asyncUpdate(new Runnable() {    @Override public void run() { param24.updateFromHardware(fVal12, false); }  });
      }
      
      {
        // The CC settings are read on every firmware version, after all the other settings.
        Float fVal13 = crco.readCCTimeConst();
        if (fVal13 == null) {
          return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        } 
        CrcoFloatParameter param23 = (CrcoFloatParameter) config.getParameter("CUX_CC_TIME_CONST");
        asyncUpdate(new Runnable() {    @Override public void run() { param23.updateFromHardware(fVal13, false); }  });

        Float fVal14 = crco.readCCMixFactor();
        if (fVal14 == null) {
          return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        } 
        CrcoFloatParameter param24 = (CrcoFloatParameter) config.getParameter("CUX_CC_MIX_FACTOR");
        asyncUpdate(new Runnable() {    @Override public void run() { param24.updateFromHardware(fVal14, false); }  });

        Integer iVal15 = crco.readCCFeatureState();
        if (iVal15 == null) {
          return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        }
        CrcoEnumParameter param25 = (CrcoEnumParameter) config.getParameter("CUX_CC_STATE");
        asyncUpdate(new Runnable() {    @Override public void run() { param25.updateFromHardware(iVal15, false); }  });

        Float fVal15 = crco.readCCDelay();
        if (fVal15 == null) {
          return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        } 
        CrcoFloatParameter param26 = (CrcoFloatParameter) config.getParameter("CUX_CC_DELAY");
        asyncUpdate(new Runnable() {    @Override public void run() { param26.updateFromHardware(fVal15, false); }  });

        Float fVal16 = crco.readCCFactorP();
        if (fVal16 == null) {
          return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        } 
        CrcoFloatParameter param27 = (CrcoFloatParameter) config.getParameter("CUX_CC_FACTOR_P");
        asyncUpdate(new Runnable() {    @Override public void run() { param27.updateFromHardware(fVal16, false); }  });

        Float fVal17 = crco.readCCFactorI();
        if (fVal17 == null) {
          return ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        } 
        CrcoFloatParameter param28 = (CrcoFloatParameter) config.getParameter("CUX_CC_FACTOR_I");
        asyncUpdate(new Runnable() {    @Override public void run() { param28.updateFromHardware(fVal17, false); }  });
      }
    }
    // The error variable is never reassigned, so reaching this line means JAC_DEF_OK; every
    // failure has already returned early.
    return error;
  }

  /**
   * Passes the raw data bytes of a reply to the handler, or signals that no reply came this call.
   */
  private void statusMessageReceived(SbsbMessage s) {
    if (s != null) {
      this.crcoStatusMessageHandler.handleCrcoStatusMessageReceived(s.getDataBytes());
    } else {
      this.crcoStatusMessageHandler.handleNoCrcoStatusMessageReceived();
    }
    
  }

  /**
   * Forwards the once-per-second check to the device object without taking this object's lock.
   */
  public void periodicalCheckPerSecond() {
    this.crco.periodicalCheckPerSecond();
  }

  /**
   * Stops the device, then any download thread, then the update worker. Each of the two steps
   * catches and prints its own exceptions, so a failure in the first still lets the executor shut
   * down.
   */
  public void shutdown() {
    try {
      this.crco.shutdown();
      if (firmwareDownloadThread != null) {
        firmwareDownloadThread.stopThread();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      // shutdown() still lets tasks already queued run; awaitTermination waits at most 1000 ms,
      // and then this method returns even if tasks remain.
      this.updateService.shutdown();
      this.updateService.awaitTermination(1000, TimeUnit.MILLISECONDS);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Starts a download on a new thread and returns at once; the result only says whether the
   * download was accepted. It is accepted in LOOP, ERROR or FIRMWARE_DOWNLOAD_REQUESTED and
   * refused in every other state, including during a running download.
   */
  @Override
  public synchronized ConfigurationError startFirmwareDownload(byte[] firmware) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() != RetrofitCuJacState.LOOP.value && jacCuState.getValue() != RetrofitCuJacState.ERROR.value
        && jacCuState.getValue() != RetrofitCuJacState.FIRMWARE_DOWNLOAD_REQUESTED.value) {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    } else {
      // The state changes before the thread starts, so the next loop() stops polling the device
      // and a second download request is refused.
      this.jacCuState.setValue(RetrofitCuJacState.FIRMWARE_DOWNLOAD.value);
      // The thread receives the device, the state parameter and the progress parameter; this class
      // keeps only the reference, for shutdown.
      firmwareDownloadThread = new CrcoFirmwareDownloadThread(firmware, this.crco, this.jacCuState, this.firmwareDownloadProgress);
      firmwareDownloadThread.start();
    }
    return error;
  }
  
  /**
   * Returns 0 without contacting the device when the stored firmware version is below AH, or is
   * still undefined.
   */
  public synchronized int readCryoPlatformVersion() {
    if (this.firmwareVersion.getValue() < CrcoFirmwareVersion.FIRMWARE_VERSION_AH.value) {
      return 0;
    }
    return crco.readCryoPlatformVersion();
  }
  
  /**
   * Direct valve write, gated on LOOP; a false from the device becomes UPDATE_ERROR, and nothing
   * is stored to the configuration.
   */
  public synchronized ConfigurationError setValve(int valve, int val) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setValve(valve, val)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Same gate and error mapping as setValve, for a numbered switch; not followed by
   * storeConfiguration.
   */
  public synchronized ConfigurationError setSwitch(int switchno, int val) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setSwitch(switchno, val)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Enables or disables one controller on the device; the change is not persisted with
   * storeConfiguration.
   */
  public synchronized ConfigurationError setControllerEnable(int controller, int val) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setControllerEnable(controller, val)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes a controller setpoint, only in LOOP; a failed write returns UPDATE_ERROR, with no store
   * step.
   */
  public synchronized ConfigurationError setSetpoint(int controller, float val) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setSetpoint(controller, val)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes a controller's P value; as with the other controller writes, it is not persisted
   * afterwards.
   */
  public synchronized ConfigurationError setPVal(int controller, float val) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setPVal(controller, val)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  public synchronized ConfigurationError setIVal(int controller, float val) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setIVal(controller, val)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Selects the sensor a controller uses; a device refusal becomes UPDATE_ERROR.
   */
  public synchronized ConfigurationError setControllerSensor(int controllerno, int val) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setControllerSensor(controllerno, val)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Sets a controller's heater value; gated on LOOP and not persisted.
   */
  public synchronized ConfigurationError setHeater(int controller, float val) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setHeater(controller, val)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * A cooldown command first sets the cryo tool status to connected and, if the controller waits
   * in COOLDOWN_WAIT, sends a proceed; the result of that proceed is ignored, and only the final
   * sendCommand decides the returned error.
   */
  public synchronized ConfigurationError sendCommand(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (value == CuCommand.COOLDOWN.value) {
        crco.setCryoToolStatusConnected(1);
        if (cuxState.getValue() == CuState.COOLDOWN_WAIT.value) {
          crco.proceedWithCooldown();
        }
      }
      if (!this.crco.sendCommand(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * The value argument is not used; the device call takes no value.
   */
  public synchronized ConfigurationError resetInsertHeaterPowerCommand(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.resetInsertHeaterPowerCommand()) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Any value other than BsnlCommand.ENABLE is sent as 0, so an unknown value disables.
   */
  public synchronized ConfigurationError bsnlCommand(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      int sendValue = (value == CuPublicCommon.BsnlCommand.ENABLE.value) ? 1 : 0;
      if (!this.crco.bsnlCommand(sendValue)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Persists the device configuration. Setters below call it after a successful write, and its own
   * LOOP check is passed again because the lock is re-entrant and the state cannot change
   * meanwhile.
   */
  public synchronized ConfigurationError storeConfiguration() {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.storeConfiguration()) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * On success the stored configuration decides the result, so a failed store returns UPDATE_ERROR
   * even though the device accepted the value.
   */
  public synchronized ConfigurationError setBsnlSystem(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (this.jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setBsnlSystem(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Sets the probe type without a store step; the parameter itself is refreshed by readUserConfig
   * every 60 loop counts.
   */
  public synchronized ConfigurationError setProbeType(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setProbeType(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }
  
  /**
   * Switches the vacuum wait loop on or off; both timeout setters below call it to enable the
   * loop.
   */
  public synchronized ConfigurationError setVacuumWaitLoopStatus(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setVacuumWaitLoopStatus(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }
  
  /**
   * A positive timeout first enables the wait loop, and if that fails the timeout is not written.
   * Zero or a negative value leaves the loop status alone and writes the value as given.
   */
  public synchronized ConfigurationError setVacuumWaitLoopTimeout(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (value > 0) {
        error = setVacuumWaitLoopStatus(1);
      }
      if (error == ConfigurationError.JAC_DEF_OK) {
        if (this.crco.setVacuumWaitLoopTimeout(value) == false) {
          error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        }
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }
  
  /**
   * The value is multiplied by 60 and truncated: 2.5 becomes 150 and 0.01 becomes 0. A positive
   * value enables the wait loop before the timeout is written.
   */
  public synchronized ConfigurationError setImproveVacuumTime(float value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (value > 0) {
        error = setVacuumWaitLoopStatus(1);
      }
      if (error == ConfigurationError.JAC_DEF_OK) {
        if (this.crco.setVacuumWaitLoopTimeout((int)(value * 60.0)) == false) {
          error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
        }
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * The value argument is not used; a successful proceed is followed by storeConfiguration, whose
   * result becomes the return value.
   */
  public synchronized ConfigurationError setProceedWithCooldown(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.proceedWithCooldown()) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Sets the ADC curve of one sensor and then persists it; this is the setting readServiceConfig
   * reads back with the 'J','R' request.
   */
  public synchronized ConfigurationError setAdcCurve(int sensor, int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setAdcCurve(sensor, value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Sets one sensor's ADC gain, matching the 'L','R' read in readServiceConfig, and then persists
   * the configuration.
   */
  public synchronized ConfigurationError setAdcGain(int sensor, int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setAdcGain(sensor, value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Like the other service setters, it only persists after the device accepts the value; a
   * rejection skips the store.
   */
  public synchronized ConfigurationError setCooldownTimeout(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setCooldownTimeout(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the compressor fill pressure and, on success, returns the result of storing the
   * configuration.
   */
  public synchronized ConfigurationError setComprFillPress(float value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setComprFillPress(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the preamp setpoint and persists it on success.
   */
  public synchronized ConfigurationError setPreampSetpoint(float value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setPreampSetpoint(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the minimum insert temperature, then stores the configuration.
   */
  public synchronized ConfigurationError setMinInsertTemp(float value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setMinInsertTemp(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the default maximum insert setpoint; a device rejection returns UPDATE_ERROR without a
   * store attempt.
   */
  public synchronized ConfigurationError setMaxInsertSetpointDefault(float value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setMaxInsertSetpointDefault(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the maximum air error time and persists it on success.
   */
  public synchronized ConfigurationError setMaxAirErrorTime(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setMaxAirErrorTime(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * The flag is sent as an int; readServiceConfig later shows any nonzero reading as enabled.
   */
  public synchronized ConfigurationError setCoolAfterBreakdown(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setCoolAfterBreakdown(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the vacuum-pumps-always-running flag, then stores the configuration.
   */
  public synchronized ConfigurationError setVacPumpsAlwaysRunning(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setVacPumpsAlwaysRunning(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the probe vacuum check flag and persists it on success.
   */
  public synchronized ConfigurationError setProbeVacCheck(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setProbeVacCheck(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the vacuum check maximum increase rate; the store result replaces OK.
   */
  public synchronized ConfigurationError setVacCheckMaxIncRate(float value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setVacCheckMaxIncRate(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the vacuum check increase timeout and persists it.
   */
  public synchronized ConfigurationError setVacCheckIncTimeout(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setVacCheckIncTimeout(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the vacuum check decrease test time, then stores the configuration.
   */
  public synchronized ConfigurationError setVacCheckDecTestTime(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setVacCheckDecTestTime(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the vacuum check maximum decrease rate and persists it on success.
   */
  public synchronized ConfigurationError setVacCheckMaxDecRate(float value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setVacCheckMaxDecRate(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * The value goes to the device unchanged, while readServiceConfig shows only a reading of 2 as
   * enabled.
   */
  public synchronized ConfigurationError setSensorSubstitution(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setSensorSubstitution(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the platform version without persisting it; loop() overwrites the parameter on each
   * successful initialization.
   */
  public synchronized ConfigurationError setPlatformVersion(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setPlatformVersion(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the flow adjustment choice and stores the configuration on success.
   */
  public synchronized ConfigurationError setFlowAdjustment(int value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setFlowAdjustment(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }
    
  /**
   * Writes the manual insert setpoint enable flag, then persists it.
   */
  public synchronized ConfigurationError setManualInsertSetpointEnable(int enable) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setManualInsertSetpointEnable(enable)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }
  
  /**
   * Selects the ADC used for the manual insert setpoint and persists the choice.
   */
  public synchronized ConfigurationError setManualInsertSetpointAdc(int adc) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setManualInsertSetpointAdc(adc)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }
  
  /**
   * Writes the critical LN2 limit; readServiceConfig reads this setting back only on firmware BA
   * or later.
   */
  public synchronized ConfigurationError setLiquefierCriticalN2LimitmV(float value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setLiquefierCriticalN2LimitmV(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Starts a calibration on the device with no store step afterwards; only the device's acceptance
   * is reported.
   */
  public synchronized ConfigurationError calibrateLiquefierCriticalN2Limit() {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.calibrateLiquefierCriticalN2Limit()) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }
  
  /**
   * Writes the PN2 check timeout, then stores the configuration; it is read back only on firmware
   * BA or later.
   */
  public synchronized ConfigurationError setPn2CheckTimeout(int timeoutS) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setPn2CheckTimeout(timeoutS)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }
  
  /**
   * Writes the manual insert sensor error enable flag and persists it on success.
   */
  public synchronized ConfigurationError setManualInsertSensorErrorEnable(int enable) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setManualInsertSensorErrorEnable(enable)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }
  
  /**
   * Writes the reduced-margin flag for manual insert, then stores the configuration.
   */
  public synchronized ConfigurationError setManualInsertReducedMargin(int enable) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setManualInsertReducedMargin(enable)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the minimum sample temperature and persists it.
   */
  public synchronized ConfigurationError setMinSampleT(float value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setMinSampleT(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }
  
  /**
   * Writes the maximum sample temperature; a device rejection skips the store.
   */
  public synchronized ConfigurationError setMaxSampleT(float value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setMaxSampleT(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the LT minimum sample temperature and persists it on success.
   */
  public synchronized ConfigurationError setMinLTSampleT(float value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setMinLTSampleT(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }
  
  /**
   * Writes the ET maximum sample temperature, then stores the configuration.
   */
  public synchronized ConfigurationError setMaxETSampleT(float value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setMaxETSampleT(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }
  
  /**
   * Writable on any firmware, although readServiceConfig reads the XT limits back only from AM
   * (ax) or BF onward.
   */
  public synchronized ConfigurationError setMinXTSampleT(float value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setMinXTSampleT(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the XT maximum sample temperature, under the same version caveat for reading it back.
   */
  public synchronized ConfigurationError setMaxXTSampleT(float value) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setMaxXTSampleT(value)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the CC time constant and persists it; the CC settings are read back on every firmware
   * version.
   */
  public synchronized ConfigurationError setCCTimeConst(float val) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setCCTimeConst(val)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the CC mix factor, then stores the configuration.
   */
  public synchronized ConfigurationError setCCMixFactor(float val) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setCCMixFactor(val)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the CC feature state, shown by readServiceConfig as the CUX_CC_STATE enum.
   */
  public synchronized ConfigurationError setCCFeatureState(int val) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setCCFeatureState(val)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the CC delay and persists it on success.
   */
  public synchronized ConfigurationError setCCDelay(float val) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setCCDelay(val)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  /**
   * Writes the CC P factor; the store result becomes the return value.
   */
  public synchronized ConfigurationError setCCFactorP(float val) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setCCFactorP(val)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }

  public synchronized ConfigurationError setCCFactorI(float val) {
    ConfigurationError error = ConfigurationError.JAC_DEF_OK;
    if (jacCuState.getValue() == RetrofitCuJacState.LOOP.value) {
      if (!this.crco.setCCFactorI(val)) {
        error = ConfigurationError.JAC_DEF_PARAMETER_UPDATE_ERROR;
      } else {
        error = storeConfiguration();
      }
    } else {
      error = ConfigurationError.JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE;
    }
    return error;
  }
}
