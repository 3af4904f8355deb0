/*
 * Keeps the current hub0, hub1, Jac0 and unknown-node handles, each set when its node is added and
 * cleared when it is removed, and publishes their measurements, bis and firmware as configuration
 * parameters. The add and remove callbacks store the node under a separate lock and then attach it
 * to or detach it from the matching bis and firmware parameters. The getters read the node fields
 * under that same lock only, so they do not wait on the synchronized callbacks. Hub1 is reported
 * available only once it is connected and has also sent a measurement telegram. CPU temperature,
 * OS version and Java version come from running shell commands into files under the RAM temp path
 * and parsing them.
 */
package ch.bruker.jac.hal;

import ch.bruker.bfb.nodetree.BfbTreePosition;
import ch.bruker.bfb.nodetree.node.GenericNodeIfc;
import ch.bruker.bfb.nodetree.node.SpecificHubNodeIfc;
import ch.bruker.bfb.nodetree.node.SpecificJac0NodeIfc;
import ch.bruker.bfb.nodetree.node.hubjac1.HubJac1MeasurementTelegram;
import ch.bruker.bfb.nodetree.node.hubjac1.HubJac1MeasurementTelegramEventHandlerIfc;
import ch.bruker.jac.JacUtil;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.JacGuiGroupDefinitions;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.SimpleBooleanParameter;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.jac.config.SimpleInt32Parameter;
import ch.bruker.jac.util.JacOsCommand;
import ch.bruker.serial.ComPortHandler;
import ch.bruker.util.BFileUtil;
import ch.bruker.util.BUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/** Contains the hardware abstraction. The known Jac hardware nodes (usb hub0, bfb hub1,
 * Jac0 and an unknown node) are each held in a field, which is set when the node is
 * added and cleared when it is removed. Node specific parameters (bis, firmware,
 * temperatures, voltages, alarm output) are registered in the configuration.
 */
public class JacHardwareAbstraction implements HubJac1MeasurementTelegramEventHandlerIfc, JacNodeHolderIfc {
  /**
   * Guards only the four node fields, so getters can read them while a synchronized callback holds
   * the monitor of this object.
   */
  private Object nodeHolderLock = new Object();
  private SimpleInt32Parameter cpuTemperature;
  private SimpleInt32Parameter superCapTemperature;
  private SimpleInt32Parameter superCapVoltage;
  private SimpleInt32Parameter supplyVoltage;
  
  private SpecificHubNodeIfc specificHubJac0NodeIfc;
  private JacBfbBisParameter jacHub0Bis;
  private BfbFirmwareParameter jacUsbHub0Firmware;
  private JacAlarmOutputParameter alarmOutput;

  private SpecificHubNodeIfc specificHubJac1NodeIfc;
  private JacBfbBisParameter jacHub1Bis;
  private BfbFirmwareParameter jacBfbHub1Firmware;

  private GenericNodeIfc specificUnknownNodeIfc;
  private JacBfbBisParameter jacUnknownNodeBis;

  private SpecificJac0NodeIfc specificJac0NodeIfc;
  
  private SimpleBooleanParameter jacHub1Available;
  /**
   * Set on hub1 add and cleared on hub1 remove; together with the next flag it decides the hub1
   * available parameter.
   */
  private boolean jacHub1Connected = false;
  /**
   * Never reset once set, so after a telegram has been seen, a later re-add of hub1 reports it
   * available at once.
   */
  private boolean jacHub1MessageReceived = false;
  
  private float lastSuperCapVoltage = 0; // shadow var to print this value only if it is changed
  
  /**
   * Registers every parameter under a fixed key; the two download-progress parameters are only
   * registered here and not kept in fields.
   */
  public JacHardwareAbstraction(Configuration config) {
    {
      // JAC_Hub0 firmware specific node parameters 
      this.jacUsbHub0Firmware = new BfbFirmwareParameter();
      this.jacUsbHub0Firmware.setDisplayedNameAndUnit("Jac USB Hub0 Firmware",""); 
      config.addParameter("JAC_USB_HUB0_FIRMWARE",this.jacUsbHub0Firmware);
      // Volatile, read-only percentage in the range 0 to 100 with default 0.
      SimpleFloatParameter jacUsbHub0FirmwareProgress = new SimpleFloatParameter(0f,0f,100f,1,Parameter.ParameterStorageClass.VOLATILE,"5.1",Parameter.ParameterAccessLevel.PAR_READ_ONLY);
      jacUsbHub0FirmwareProgress.setDisplayedNameAndUnit("Jac USB Hub0 Firmware Download Progress","%"); 
      config.addParameter("JAC_USB_HUB0_FIRMWARE_DOWNLOAD_PROGRESS",jacUsbHub0FirmwareProgress);
      this.jacHub0Bis = new JacBfbBisParameter();
      this.jacHub0Bis.setDisplayedNameAndUnit("Jac USB Hub0 Bis","");
      config.addParameter("JAC_USB_HUB0_BIS",this.jacHub0Bis);
    }
    {
      // JAC_BFB_Hub1 firmware specific node parameters 
      this.jacBfbHub1Firmware = new BfbFirmwareParameter();
      this.jacBfbHub1Firmware.setDisplayedNameAndUnit("Jac Bfb Hub1 Board Firmware",""); 
      config.addParameter("JAC_BFB_HUB1_FIRMWARE",this.jacBfbHub1Firmware);
      SimpleFloatParameter jacBfbHub1FirmwareProgress = new SimpleFloatParameter(0f,0f,100f,1,Parameter.ParameterStorageClass.VOLATILE,"5.1",Parameter.ParameterAccessLevel.PAR_READ_ONLY);
      jacBfbHub1FirmwareProgress.setDisplayedNameAndUnit("Jac Bfb Hub1 Firmware Download Progress","%"); 
      config.addParameter("JAC_BFB_HUB1_FIRMWARE_DOWNLOAD_PROGRESS",jacBfbHub1FirmwareProgress);
      this.jacHub1Bis = new JacBfbBisParameter();
      this.jacHub1Bis.setDisplayedNameAndUnit("Jac Hub Hub1 Bis","");
      config.addParameter("JAC_HUB_HUB1_BIS",this.jacHub1Bis);
    }
    {
      // JAC_Unknown node specific node parameters 
      this.jacUnknownNodeBis = new JacBfbBisParameter();
      this.jacUnknownNodeBis.setDisplayedNameAndUnit("Jac Unknown node Bis","");
      config.addParameter("JAC_UNKNOWN_NODE_BIS",this.jacUnknownNodeBis);
    }

    // Now add the specific Jac0 node parameters
    {
      // Kelvin range 273 to 400 with default 273; the supercap temperature uses the same range.
      this.cpuTemperature = new SimpleInt32Parameter(273,273,400,1,Parameter.ParameterStorageClass.VOLATILE,"3",Parameter.ParameterAccessLevel.PAR_READ_ONLY);
      this.cpuTemperature.setLogHeaderInfo(JacGuiGroupDefinitions.JacUtilities.JAC_CPU_TEMP);
      config.addParameter("JAC_CPU_TEMP",this.cpuTemperature,"Jac Cpu Temperature","K");
    }
    {
      this.superCapTemperature = new SimpleInt32Parameter(273,273,400,1,Parameter.ParameterStorageClass.VOLATILE,"3",Parameter.ParameterAccessLevel.PAR_READ_ONLY);
      this.superCapTemperature.setLogHeaderInfo(JacGuiGroupDefinitions.JacUtilities.JAC_SUPERCAP_TEMP);
      config.addParameter("JAC_SUPERCAP_TEMP",this.superCapTemperature,"Jac SuperCap Temperature","K");
    }
    {
      // Range 0 to 50 V with default 0; the supply voltage uses the same range.
      this.superCapVoltage = new SimpleInt32Parameter(0,0,50,1,Parameter.ParameterStorageClass.VOLATILE,"2",Parameter.ParameterAccessLevel.PAR_READ_ONLY);
      this.superCapVoltage.setLogHeaderInfo(JacGuiGroupDefinitions.JacUtilities.JAC_SUPERCAP_VOLTAGE);
      config.addParameter("JAC_SUPERCAP_VOLTAGE",this.superCapVoltage,"Jac SuperCap Voltage","V");
    }
    {
      this.supplyVoltage = new SimpleInt32Parameter(0,0,50,1,Parameter.ParameterStorageClass.VOLATILE,"2",Parameter.ParameterAccessLevel.PAR_READ_ONLY);
      this.supplyVoltage.setLogHeaderInfo(JacGuiGroupDefinitions.JacUtilities.JAC_SUPPLY_VOLTAGE);
      config.addParameter("JAC_SUPPLY_VOLTAGE",this.supplyVoltage,"Jac Supply Voltage","V");
    }

    {
      // Defaults to off, is private and not logged, and receives this object as its node holder.
      this.alarmOutput = new JacAlarmOutputParameter(false,"on","off",Parameter.ParameterStorageClass.VOLATILE,Parameter.ParameterAccessLevel.PAR_PRIVATE,this);
      this.alarmOutput.setLogHeaderInfo(JacGuiGroupDefinitions.JacUtilities.JAC_ALARM_OUTPUT,Parameter.ParameterLogType.NOT_LOGGED);
      config.addParameter("JAC_ALARM_OUTPUT",alarmOutput,"Jac alarm output","");
    }

    {
      // Starts as not available; only the telegram handler and the hub1 add and remove callbacks
      // change it.
      this.jacHub1Available = new SimpleBooleanParameter(false,"available","not available",Parameter.ParameterStorageClass.VOLATILE,Parameter.ParameterAccessLevel.PAR_READ_ONLY);
      this.jacHub1Available.setDisplayedNameAndUnit("Jac hub 1 available", "");
      config.addParameter("JAC_HUB1_AVAILABLE", jacHub1Available);
    }
  }
  
  /** Updates the supercap and supply parameters from a received hub1 measurement telegram. */
  @Override
  public synchronized void hubJac1MeasurementTelegramReceived(HubJac1MeasurementTelegram telegram) {
       
    this.superCapTemperature.setValueAndUpdate(telegram.superCapTemperature);

    this.superCapVoltage.setValueAndUpdate(telegram.superCapVoltage);
    // Prints only when the stored value differs from the last printed one, so repeated telegrams
    // with the same voltage stay silent.
    if (this.superCapVoltage.getValue() != this.lastSuperCapVoltage) {
      this.lastSuperCapVoltage = this.superCapVoltage.getValue();
      BUtil.println("SuperCap voltage: "+this.lastSuperCapVoltage);
    }
    this.supplyVoltage.setValueAndUpdate(telegram.supplyVoltage);
    
    // hub1 is reported available once it is connected and a measurement telegram has been received
    this.jacHub1MessageReceived = true;
    // Availability turns true here when hub1 was already connected; otherwise jacHub1Added sets it
    // when the connection arrives later.
    if(this.jacHub1Connected && !this.jacHub1Available.getValue()) {
      this.jacHub1Available.setValueAndUpdate(true);
    }
  }

  
  /**
   * Returns the highest temperature in Kelvin found in all sources and also stores it in the CPU
   * temperature parameter; returns -1 on Windows or if the acpi step fails.
   */
  public int updateCpuTemperature() {
    if(!BUtil.isWindows) {
      BufferedReader in = null;
      try {
        // Starting at -1 means the result stays -1 if acpi prints no lines and neither hwmon file
        // exists.
        int temp = -1;
        String tempString;
        JacOsCommand.execOsCommand("/usr/bin/acpi -t -k >"+JacUtil.JAC_RAM_TEMP_PATH+"cpu_temp.txt");
        in = new BufferedReader(new FileReader(JacUtil.JAC_RAM_TEMP_PATH+"cpu_temp.txt"));
        while ((tempString = in.readLine()) != null) {
          // Takes the fourth space-separated field of each line as a float and truncates it to an
          // int.
          temp = Math.max(temp, (int)Float.parseFloat(tempString.split(" ")[3]));
        }
        // Failures here are only printed, so the acpi result is still stored and returned.
        try {
          final File temp2File = new File("/sys/class/hwmon/hwmon1/temp2_input");
          final File temp4File = new File("/sys/class/hwmon/hwmon1/temp4_input");
          // hwmon values are in milli degrees Celsius, converted to Kelvin
          if(temp2File.exists()) {
            // For example, a file holding 45000 gives 45.0 plus 273.15, which truncates to 318.
            temp = Math.max(temp, (int)(273.15f+Float.parseFloat(BFileUtil.readFirstLineOfFile(temp2File))/1000.));
          }
          if(temp4File.exists()) {
            temp = Math.max(temp, (int)(273.15f+Float.parseFloat(BFileUtil.readFirstLineOfFile(temp4File))/1000.));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        this.cpuTemperature.setValueAndUpdate(temp);
        return temp;
      } catch (Exception e) {
        // Any failure in running the command, reading the file or parsing a line ends here, and
        // the method then returns -1.
        e.printStackTrace();
      } finally {
        BUtil.closeIgnoringExceptions(in);
      }
    } else {
      return -1;
    }
    return -1;
  }

  /**
   * Returns the installed package version from the first line of the grep output, "windows" on
   * Windows, or "unknown" if the command, read or parse fails.
   */
  public String getJacOsVersion() {
    if(!BUtil.isWindows) {
      BufferedReader in = null;
      try {
        JacOsCommand.execOsCommand(" /usr/bin/apt-cache show jacos-jac | grep Version >"+JacUtil.JAC_RAM_TEMP_PATH+"jacos_version.txt");
        in = new BufferedReader(new FileReader(JacUtil.JAC_RAM_TEMP_PATH+"jacos_version.txt"));
        String s = in.readLine();
        // The second space-separated field is the version, so a line "Version: 1.2" gives "1.2";
        // an empty file makes readLine return null and the split throws, which leads to "unknown".
        String versionString = s.split(" ")[1];
        return versionString;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        BUtil.closeIgnoringExceptions(in);
      }
    } else {
      return "windows";
    }
    return "unknown";
  }

  /**
   * Reports the version of the java binary on the path, falling back to the version of the running
   * JVM on Windows or when parsing fails.
   */
  public String getJavaVersion() {
    if(!BUtil.isWindows) {
      BufferedReader in = null;
      try {
        // The version text goes to stderr, so it is redirected into the same file as stdout.
        JacOsCommand.execOsCommand("/usr/bin/java -fullversion >"+JacUtil.JAC_RAM_TEMP_PATH+"java_version.txt" + " 2>&1");
        in = new BufferedReader(new FileReader(JacUtil.JAC_RAM_TEMP_PATH+"java_version.txt"));
        String s = in.readLine();
        // Takes the text between the first pair of double quotes on the first line.
        String versionString = s.split("\"")[1];
        return versionString;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        BUtil.closeIgnoringExceptions(in);
      }
    } else {
      return System.getProperty("java.version");
    }
    return System.getProperty("java.version");
  }

  /**
   * Returns the value last stored from a hub1 telegram, or the default 0 before any telegram.
   */
  public float getSuperCapVoltage() {
    return this.superCapVoltage.getValue();
  }

  /**
   * Stores the hub first, then attaches it to its bis and firmware parameters and loads its
   * current bis value.
   */
  public synchronized void jacHub0Added(SpecificHubNodeIfc node) {
    synchronized(this.nodeHolderLock) {
      this.specificHubJac0NodeIfc = node;
    }
    this.jacHub0Bis.registerNodeIfc((GenericNodeIfc) node);
    this.jacHub0Bis.setValue(((GenericNodeIfc) node).getBis());
    this.jacUsbHub0Firmware.registerBfbNodeIfc((GenericNodeIfc) node);
    // The node field is already set at this point, so the current alarm value is re-applied with
    // the new hub in place.
    this.alarmOutput.setValueAndUpdate(this.alarmOutput.getValue()); // Init it the first time the node is plugged in
  }
  
  /**
   * Clears the field, then detaches the bis and firmware parameters; the passed node itself is not
   * used.
   */
  public synchronized void jacHub0Removed(SpecificHubNodeIfc node) {
    synchronized(this.nodeHolderLock) {
      this.specificHubJac0NodeIfc = null;
    }
    this.jacHub0Bis.unregisterNodeIfc();
    this.jacUsbHub0Firmware.unregisterBfbNodeIfc();
  }
  
  /**
   * Only stores the handle; Jac0 has no per-node parameters to attach.
   */
  public synchronized void jac0Added(SpecificJac0NodeIfc node) {
    synchronized(this.nodeHolderLock) {
      this.specificJac0NodeIfc = node;
    }
  }
  
  public synchronized void jac0Removed(SpecificJac0NodeIfc node) {
    synchronized(this.nodeHolderLock) {
      this.specificJac0NodeIfc = null;
    }
  }

  /**
   * Same steps as for hub0, followed by the availability check that mirrors the one in the
   * telegram handler.
   */
  public synchronized void jacHub1Added(SpecificHubNodeIfc node) {
    synchronized(this.nodeHolderLock) {
      this.specificHubJac1NodeIfc = node;
    }
    this.jacHub1Bis.registerNodeIfc((GenericNodeIfc) node);
    this.jacHub1Bis.setValue(((GenericNodeIfc) node).getBis());
    this.jacBfbHub1Firmware.registerBfbNodeIfc((GenericNodeIfc) node);
    
    this.jacHub1Connected = true;
    // Covers the case where a telegram arrived before the connection, so hub1 becomes available
    // only once both have happened.
    if(this.jacHub1MessageReceived && !this.jacHub1Available.getValue()) {
      this.jacHub1Available.setValueAndUpdate(true);
    }
  }
  
  /**
   * Marks hub1 disconnected and not available before dropping the node and detaching its
   * parameters.
   */
  public synchronized void jacHub1Removed(SpecificHubNodeIfc node) {
    this.jacHub1Connected = false;
    this.jacHub1Available.setValueAndUpdate(false);
    synchronized(this.nodeHolderLock) {
      this.specificHubJac1NodeIfc = null;
    }
    this.jacHub1Bis.unregisterNodeIfc();
    this.jacBfbHub1Firmware.unregisterBfbNodeIfc();
  }

  /**
   * The unknown-node bis is always attached; the hub0 or hub1 bis is also attached when the node
   * sits at that hub's tree position.
   */
  public synchronized void jacUnknownNodeAdded(GenericNodeIfc node) {
    synchronized(this.nodeHolderLock) {
      this.specificUnknownNodeIfc = node;
    }
    this.jacUnknownNodeBis.registerNodeIfc(node);

    // The bare hub position maps to hub0, and child 0 of it maps to hub1; any other position
    // attaches only the unknown-node bis.
    if(node.getPosition().equals(new BfbTreePosition(ComPortHandler.jacHubs))) {
      this.jacHub0Bis.registerNodeIfc(node);
    } else if(node.getPosition().equals(new BfbTreePosition(ComPortHandler.jacHubs, 0))) {
      this.jacHub1Bis.registerNodeIfc(node);
    }
  }

  /**
   * Mirrors jacUnknownNodeAdded and detaches the same parameters based on the removed node's
   * position.
   */
  public synchronized void jacUnknownNodeRemoved(GenericNodeIfc node) {
    synchronized(this.nodeHolderLock) {
      this.specificUnknownNodeIfc = null;
    }
    this.jacUnknownNodeBis.unregisterNodeIfc();

    if(node.getPosition().equals(new BfbTreePosition(ComPortHandler.jacHubs))) {
      this.jacHub0Bis.unregisterNodeIfc();
    } else if(node.getPosition().equals(new BfbTreePosition(ComPortHandler.jacHubs, 0))) {
      this.jacHub1Bis.unregisterNodeIfc();
    }
  }

  @Override
  public SpecificHubNodeIfc getSpecificJacUsbHub0Node() {
    // Returns null while no hub0 is attached; the other getters behave the same for their nodes.
    synchronized(this.nodeHolderLock) {
      return this.specificHubJac0NodeIfc;
    }
  }
  
  @Override
  public SpecificHubNodeIfc getSpecificJacBfbHub1Node() {
    synchronized(this.nodeHolderLock) {
      return this.specificHubJac1NodeIfc;
    }
  }
  
  @Override
  public GenericNodeIfc getSpecificJacUnknownBfbNode() {
    synchronized(this.nodeHolderLock) {
      return this.specificUnknownNodeIfc;
    }
  }
  
  @Override
  public SpecificJac0NodeIfc getSpecificJac0Node() {
    synchronized(this.nodeHolderLock) {
      return this.specificJac0NodeIfc;
    }
  }
}
