/*
 * Decodes the cooling unit's binary status message into configuration parameters that other code,
 * the GUI and the logs read. The constructor builds each sensor, digital input, heater, state and
 * BSNL parameter once and registers it with the Configuration under a fixed key. For each message,
 * messageReceived overwrites their values from fixed byte offsets, and noMessage returns the
 * analog readings, deviations, progress and FSM state to their defaults when no message arrives.
 * Switches, valves, setpoints, controller enables, ADC values, PID terms and the BSNL command live
 * in the shared HardwareAbstraction and are only written here. Within one message, raw sensors and
 * setpoints are decoded first, then the digital bits, then the state-dependent deviation and
 * progress, then the firmware-dependent tail, and last the difference parameters that combine
 * several readings.
 */
package ch.bruker.crco.hal;

import ch.bruker.bfb.nodetree.node.cu5io.Cu5IoInputStatePropertyId;
import ch.bruker.crco.config.CuPublicCommon;
import ch.bruker.crco.config.CuxGuiGroupDefinitions;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions.CrcoFirmwareVersion;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions.CuState;
import ch.bruker.jac.config.BooleanParameter.BooleanParameterRange;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.EnumParameter.EnumParameterRange;
import ch.bruker.jac.config.FloatHistoryStringParameter;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.Int32HistoryStringParameter;
import ch.bruker.jac.config.Parameter.IsDefaultSelected;
import ch.bruker.jac.config.Parameter.ParameterAccessLevel;
import ch.bruker.jac.config.Parameter.ParameterLogType;
import ch.bruker.jac.config.Parameter.ParameterStorageClass;
import ch.bruker.jac.config.SensorValueFloatParameter;
import ch.bruker.jac.config.SimpleBooleanParameter;
import ch.bruker.jac.config.SimpleEnumParameter;
import ch.bruker.jac.config.SimpleInt32Parameter;
import ch.bruker.util.BConversion;
import ch.bruker.util.BUtil;

import java.awt.Color;
import java.util.TreeMap;

/**
 * Keeps every parameter it registers as a field, so each decoded message writes into the same
 * objects that were handed to the Configuration. The inputs and heaterPercent arrays are sized one
 * larger than their count and used from index 1, so index n matches input n or heater n and index
 * 0 stays null.
 */
public class CrcoStatusMessageHandler {

    /**
     * Shared hardware model whose arrays parseStatusMessage writes but never creates. It must hold
     * entries at every index used there: setpoints 1 to 6, switches 1 to 17, valves 1 to 19, and
     * controllerEnable, controllerAdc, controllerP and controllerI 1 to 6. A missing entry ends
     * decoding partway through with an exception.
     */
    private final HardwareAbstraction hal;
    
    /** NMR Coil Temperature */
    private SensorValueFloatParameter cuxInsertT;

    /** measured value Stage1T [K] */
    private SensorValueFloatParameter cuxStage1T;

    /** measured value Stage2T [K] */
    private SensorValueFloatParameter cuxStage2T;
    
    /** measured value CRP Vac [mbar] */
    private SensorValueFloatParameter cuxCrpVac;

    /** measured value */
    private SensorValueFloatParameter cuxPreampT;

    /** measured value */
    private SensorValueFloatParameter cuxCCinT;

    /** measured value */
    private SensorValueFloatParameter cuxCCoutT;

    /** measured value */
    private SensorValueFloatParameter cuxWCinT;

    /** measured value */
    private SensorValueFloatParameter cuxWCoutT;

    /** measured value */
    private SensorValueFloatParameter cuxSampleT;

    /** measured value */
    private SensorValueFloatParameter cuxBottomT;

    /** measured value */
    private SensorValueFloatParameter cuxHeSupP;

    /** Watch point for episode flags based on cuxHeSupP */
    private FloatHistoryStringParameter cuxHeSupPHist;

    /** measured value */
    private SensorValueFloatParameter cuxHeRetP;

    /** Watch point for episode flags based on cuxHeRetP */
    private FloatHistoryStringParameter cuxHeRetPHist;
    
    /** measured value CU Vac [mbar] */
    private SensorValueFloatParameter cuxCUVac;
    
    /** BSNL liquid nitrogen level in mV*/
    private SensorValueFloatParameter cuxLn2LevelMilliVolt;

    /** BSNL nitrogen pressure in mBar*/
    private SensorValueFloatParameter cuxN2Pressure;

    /** BSNL liquid nitrogen temperature in K*/
    private SensorValueFloatParameter cuxTLiq;
    
    /** Liquefier Outlet Temperature in K*/
    private SensorValueFloatParameter cuxLCoutT;

    /** Liquid N2 level sensor current*/
    private SensorValueFloatParameter cuxN2Current;

    /** difference: WCout - preamp Temp */
    private SensorValueFloatParameter wcoutPreampTDiff;
    
    /** difference: CCout - CCin Temp */
    private SensorValueFloatParameter ccoutCCinDiff;

    /** difference: he supply - he Return pressure */
    private SensorValueFloatParameter heSupHeRetDiff;

    /** difference: LCout - BSNL Temp */
    private SensorValueFloatParameter lcoutBsnlTDiff;

    /** CuX FSM current state. */
    private SimpleEnumParameter cuxState;

    /** CuX progress report [%] */
    private SensorValueFloatParameter cuxProgress;

    /** Digital inputs 1 to 16. Value true means the flag is set (= 1), false the flag is cleared (= 0).
     * Index 1 to 8 = digital input 1 to 8 and so on*/
    private SimpleBooleanParameter[] inputs = new SimpleBooleanParameter[17];
 
    /** TurboPump state: derived from the TP on speed input */
    private EnumParameter turboPumpState;

    /** Compressor State: derived from the compressor ok input */
    private EnumParameter compressorStateComb;

    /** Heater power in percent. Index 1 to 6 = heater 1 to 6
     */
    private SimpleInt32Parameter[] heaterPercent = new SimpleInt32Parameter[7];

    /** BSNL enable state: enabled or disabled */
    private SimpleEnumParameter bsnlEnabled;
    
    /** Liquefier process status */
    private SimpleEnumParameter bsnlState;

    /** Dummy CRP present - no pumps present. */
    public SimpleBooleanParameter dummyCrp;  

    /** Liquefier Leaky - will not liquefy and eventually get air into the system. */
    public SimpleBooleanParameter bsnlLeaky;

    /** TRUE if the cooling unit with liquefier is present. */
    public SimpleBooleanParameter bsnlSystem;

    /** Liquefier N2 level ok */
    public SimpleBooleanParameter n2levelOk;

    /** Deviation of cuxPreampT from its setpoint, invalid in states controlling in other modes than temperature. */
    public SensorValueFloatParameter preampDeviation; 

    /** Watch point for episode flags based on preampDeviation */
    private FloatHistoryStringParameter preampDeviationHist;  

    /** Watch point for episode flags based on preampHeaterPercent */
    private Int32HistoryStringParameter preampHeaterPercentHist;      

    /** Deviation of cuxInsertT from its setpoint, invalid in states controlling in other modes than temperature. */
    public SensorValueFloatParameter insertDeviation; 

    /** Watch point for episode flags based on insertDeviation */
    private FloatHistoryStringParameter insertDeviationHist;  

    /** Watch point for episode flags based on insertHeaterPercent */
    private Int32HistoryStringParameter insertHeaterPercentHist; 


    /**
     * Only creates and registers parameters. Nothing is read from hal here; it is stored for the
     * later parse calls. Each parameter gets volatile storage and, apart from the four difference
     * parameters, read-only access. Wrapper parameters such as the history ones must be created
     * after the parameter they wrap, because they take that object as their argument.
     */
    public CrcoStatusMessageHandler(Configuration config, HardwareAbstraction hal) {
        this.hal = hal;
            // Every sensor parameter here is built with Float.NaN as its first argument.
            // parseStatusMessage writes each one on every message, or only for firmware BA and
            // later in the case of the BSNL channels. noMessage sets each back through
            // getDefaultValue.
            cuxInsertT = new SensorValueFloatParameter(Float.NaN, 0.0f, 400.0f, 0.01f, ParameterStorageClass.VOLATILE, "5.2",
                    ParameterAccessLevel.PAR_READ_ONLY);
            // The unit is the literal K here and for the preamp temperature. Most other sensors
            // take both name and unit from the same Cu5IoInputStatePropertyId entry.
            cuxInsertT.setDisplayedNameAndUnit(Cu5IoInputStatePropertyId.CU5IO_INSERT_TEMPERATURE.getName(), "K");
            cuxInsertT.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_INSERT_TEMPERATURE);
            config.addParameter("CUX_INSERT_TEMPERATURE", cuxInsertT);
            cuxInsertT.setGuiColor(new Color(255,0,0));
            // Selected by default on the GUI. The bottom temperature and the BSNL-related channels
            // further down skip this call.
            cuxInsertT.setDefaultSelectedOnGui(true);

            cuxStage1T = new SensorValueFloatParameter(Float.NaN, 0.0f, 400.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1",
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxStage1T.setDisplayedNameAndUnit(
                    Cu5IoInputStatePropertyId.CU5IO_STAGE1_TEMPERATURE.getName(),
                    Cu5IoInputStatePropertyId.CU5IO_STAGE1_TEMPERATURE.getUnit());
            cuxStage1T.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_STAGE1_TEMPERATURE);
            config.addParameter("CUX_STAGE1_TEMPERATURE", cuxStage1T);
            cuxStage1T.setGuiColor(new Color(0,0,255));
            cuxStage1T.setDefaultSelectedOnGui(true);

            cuxStage2T = new SensorValueFloatParameter(Float.NaN, 0.0f, 400.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1",
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxStage2T.setDisplayedNameAndUnit(
                    Cu5IoInputStatePropertyId.CU5IO_STAGE2_TEMPERATURE.getName(),
                    Cu5IoInputStatePropertyId.CU5IO_STAGE2_TEMPERATURE.getUnit());
            cuxStage2T.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_STAGE2_TEMPERATURE);
            config.addParameter("CUX_STAGE2_TEMPERATURE", cuxStage2T);
            cuxStage2T.setGuiColor(new Color(255,230,0));
            cuxStage2T.setDefaultSelectedOnGui(true);

            // Built with bounds of -2500 and 2500 because parseStatusMessage writes it through
            // setCrcoSensorValueAllowNegativeValues, so negative readings are kept instead of
            // becoming NaN. setDisplayedRange narrows only what is shown, to 0 to 1000.
            cuxCrpVac = new SensorValueFloatParameter(Float.NaN, -2500.0f, 2500.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1", 
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxCrpVac.setDisplayedNameAndUnit(
                    Cu5IoInputStatePropertyId.CU5IO_CRP_VACUUM.getName(),
                    Cu5IoInputStatePropertyId.CU5IO_CRP_VACUUM.getUnit());
            cuxCrpVac.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_CRP_VACUUM);
            cuxCrpVac.setDisplayedRange(0.0f, 1000.0f);
            config.addParameter("CUX_CRP_VACUUM", cuxCrpVac);
            cuxCrpVac.setGuiColor(new Color(102,0,102));
            cuxCrpVac.setDefaultSelectedOnGui(true);

            cuxPreampT = new SensorValueFloatParameter(Float.NaN, 0.0f, 400.0f, 0.01f, ParameterStorageClass.VOLATILE, "5.2",
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxPreampT.setDisplayedNameAndUnit(Cu5IoInputStatePropertyId.CU5IO_PREAMP_TEMPERATURE.getName(), "K");
            cuxPreampT.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_PREAMP_TEMPERATURE);
            config.addParameter("CUX_PREAMP_TEMPERATURE", cuxPreampT);
            cuxPreampT.setGuiColor(new Color(0,255,0));
            cuxPreampT.setDefaultSelectedOnGui(true);

            cuxCCinT = new SensorValueFloatParameter(Float.NaN, 0.0f, 400.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1",
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxCCinT.setDisplayedNameAndUnit(
                    Cu5IoInputStatePropertyId.CU5IO_CCIN_TEMPERATURE.getName(),
                    Cu5IoInputStatePropertyId.CU5IO_CCIN_TEMPERATURE.getUnit());
            cuxCCinT.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_CCIN_TEMPERATURE);
            config.addParameter("CUX_CCIN_TEMPERATURE", cuxCCinT);
            cuxCCinT.setGuiColor(new Color(255,0,255));
            cuxCCinT.setDefaultSelectedOnGui(true);

            cuxCCoutT = new SensorValueFloatParameter(Float.NaN, 0.0f, 400.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1",
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxCCoutT.setDisplayedNameAndUnit(
                    Cu5IoInputStatePropertyId.CU5IO_CCOUT_TEMPERATURE.getName(),
                    Cu5IoInputStatePropertyId.CU5IO_CCOUT_TEMPERATURE.getUnit());
            cuxCCoutT.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_CCOUT_TEMPERATURE);
            config.addParameter("CUX_CCOUT_TEMPERATURE", cuxCCoutT);
            cuxCCoutT.setGuiColor(new Color(0,0,0));
            cuxCCoutT.setDefaultSelectedOnGui(true);

            cuxWCinT = new SensorValueFloatParameter(Float.NaN, 0.0f, 400.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1",
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxWCinT.setDisplayedNameAndUnit(
                    Cu5IoInputStatePropertyId.CU5IO_WCIN_TEMPERATURE.getName(),
                    Cu5IoInputStatePropertyId.CU5IO_WCIN_TEMPERATURE.getUnit());
            cuxWCinT.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_WCIN_TEMPERATURE);
            config.addParameter("CUX_WCIN_TEMPERATURE", cuxWCinT);
            cuxWCinT.setGuiColor(new Color(153,153,153));
            cuxWCinT.setDefaultSelectedOnGui(true);

            cuxWCoutT = new SensorValueFloatParameter(Float.NaN, 0.0f, 400.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1",
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxWCoutT.setDisplayedNameAndUnit(
                    Cu5IoInputStatePropertyId.CU5IO_WCOUT_TEMPERATURE.getName(),
                    Cu5IoInputStatePropertyId.CU5IO_WCOUT_TEMPERATURE.getUnit());
            cuxWCoutT.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_WCOUT_TEMPERATURE);
            config.addParameter("CUX_WCOUT_TEMPERATURE", cuxWCoutT);
            cuxWCoutT.setGuiColor(new Color(255,127,0));
            cuxWCoutT.setDefaultSelectedOnGui(true);

            // The sample temperature is built with an upper bound of 500, while most other
            // temperatures here use 400. setDisplayedRange below still shows it only up to 400.
            cuxSampleT = new SensorValueFloatParameter(Float.NaN, 0.0f, 500.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1",
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxSampleT.setDisplayedNameAndUnit(
                    Cu5IoInputStatePropertyId.CU5IO_SAMPLE_TEMPERATURE.getName(),
                    Cu5IoInputStatePropertyId.CU5IO_SAMPLE_TEMPERATURE.getUnit());
            cuxSampleT.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_SAMPLE_TEMPERATURE);
            config.addParameter("CUX_SAMPLE_TEMPERATURE", cuxSampleT);
            cuxSampleT.setGuiColor(new Color(102,102,0));
            cuxSampleT.setDefaultSelectedOnGui(true);
            cuxSampleT.setDisplayedRange(0.0f, 400.0f);

            cuxBottomT = new SensorValueFloatParameter(Float.NaN, 0.0f, 400.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1",
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxBottomT.setDisplayedNameAndUnit(
                    Cu5IoInputStatePropertyId.CU5IO_BOTTOM_TEMPERATURE.getName(),
                    Cu5IoInputStatePropertyId.CU5IO_BOTTOM_TEMPERATURE.getUnit());
            cuxBottomT.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_BOTTOM_TEMPERATURE);
            config.addParameter("CUX_BOTTOM_TEMPERATURE", cuxBottomT);
            cuxBottomT.setGuiColor(new Color(204,204,0));

            // Helium supply pressure is the only sensor built with a 0.001 step argument. The
            // returning pressure uses 0.01, and their difference is computed in
            // updateDiffenrenceParameters.
            cuxHeSupP = new SensorValueFloatParameter(Float.NaN, 0.0f, 50.0f, 0.001f, ParameterStorageClass.VOLATILE, "6.3",
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxHeSupP.setDisplayedNameAndUnit(
                    Cu5IoInputStatePropertyId.CU5IO_HESUP_PRESSURE.getName(),
                    Cu5IoInputStatePropertyId.CU5IO_HESUP_PRESSURE.getUnit());
            cuxHeSupP.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_HESUP_PRESSURE);
            config.addParameter("CUX_HESUP_PRESSURE", cuxHeSupP);
            cuxHeSupP.setGuiColor(new Color(0,255,255));
            cuxHeSupP.setDefaultSelectedOnGui(true);

            // Takes cuxHeSupP as its source and is registered under its own key. No method of this
            // class writes it directly.
            cuxHeSupPHist = new FloatHistoryStringParameter(cuxHeSupP);
            config.addParameter("CUX_HESUP_PRESSURE_HIST", cuxHeSupPHist);

            cuxHeRetP = new SensorValueFloatParameter(Float.NaN, 0.0f, 50.0f, 0.01f, ParameterStorageClass.VOLATILE, "5.2",
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxHeRetP.setDisplayedNameAndUnit(
                    Cu5IoInputStatePropertyId.CU5IO_HERET_PRESSURE.getName(),
                    Cu5IoInputStatePropertyId.CU5IO_HERET_PRESSURE.getUnit());
            cuxHeRetP.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_HERET_PRESSURE);
            config.addParameter("CUX_HERET_PRESSURE", cuxHeRetP);
            cuxHeRetP.setGuiColor(new Color(255,170,255));
            cuxHeRetP.setDefaultSelectedOnGui(true);

            cuxHeRetPHist = new FloatHistoryStringParameter(cuxHeRetP);
            config.addParameter("CUX_HERET_PRESSURE_HIST", cuxHeRetPHist);
            
            cuxCUVac = new SensorValueFloatParameter(Float.NaN, -2500.0f, 2500.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1", 
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxCUVac.setDisplayedNameAndUnit(
                    Cu5IoInputStatePropertyId.CU5IO_CU_VACUUM.getName(),
                    Cu5IoInputStatePropertyId.CU5IO_CU_VACUUM.getUnit());
            cuxCUVac.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_CU_VACUUM);
            cuxCUVac.setDisplayedRange(0.0f, 1000.0f);
            config.addParameter("CUX_CU_VACUUM", cuxCUVac);
            cuxCUVac.setGuiColor(new Color(0,0,160));
            cuxCUVac.setDefaultSelectedOnGui(true);
            
            // The BSNL analog channels below use literal display names and units, and none is
            // selected by default on the GUI. Only messages from firmware BA and later write them,
            // so with older firmware they keep their start value.
            cuxLn2LevelMilliVolt = new SensorValueFloatParameter(Float.NaN, 0.0f, 1000.0f, 0.1f, ParameterStorageClass.VOLATILE, "3.1",
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxLn2LevelMilliVolt.setDisplayedNameAndUnit("S16: BSNL N2 Level", "mV");
            cuxLn2LevelMilliVolt.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_N2_LEVEL);
            config.addParameter("CUX_N2_LEVEL", cuxLn2LevelMilliVolt);
            cuxLn2LevelMilliVolt.setGuiColor(new Color(0,153,255));
            
            cuxN2Pressure = new SensorValueFloatParameter(Float.NaN, -250.0f, 250.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1", 
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxN2Pressure.setDisplayedNameAndUnit("S17: BSNL Pressure", "mbar");
            cuxN2Pressure.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_N2_PRESSURE);
            config.addParameter("CUX_N2_PRESSURE", cuxN2Pressure);
            cuxN2Pressure.setGuiColor(new Color(255,204,153));
            
            cuxTLiq = new SensorValueFloatParameter(Float.NaN, 0.0f, 400.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1",
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxTLiq.setDisplayedNameAndUnit("S18: BSNL Temperature", "K");
            cuxTLiq.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_BSNL_TEMPERATURE);
            config.addParameter("CUX_BSNL_TEMPERATURE", cuxTLiq);
            cuxTLiq.setGuiColor(new Color(153,51,255));

            cuxLCoutT = new SensorValueFloatParameter(Float.NaN, 0.0f, 400.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1",
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxLCoutT.setDisplayedNameAndUnit(
                    Cu5IoInputStatePropertyId.CU5IO_LCOUT_TEMPERATURE.getName(),
                    Cu5IoInputStatePropertyId.CU5IO_LCOUT_TEMPERATURE.getUnit());
            cuxLCoutT.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_LCOUT_TEMPERATURE);
            config.addParameter("CUX_LCOUT_TEMPERATURE", cuxLCoutT);
            cuxLCoutT.setGuiColor(new Color(191,0,96));


            cuxN2Current = new SensorValueFloatParameter(Float.NaN, 0.0f, 100.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1",
                    ParameterAccessLevel.PAR_READ_ONLY);
            cuxN2Current.setDisplayedNameAndUnit("S25: BSNL N2 Level Current", "mA");
            cuxN2Current.setLogHeaderInfo(CuxGuiGroupDefinitions.Sensors.CUX_N2_CURRENT);
            config.addParameter("CUX_N2_CURRENT", cuxN2Current);

            // The four difference parameters are built with bounds of -400 to 400 (pressure -50 to
            // 50), so a negative difference stays a valid value. They show only 0 to 10 (pressure
            // 0 to 25) by default and have public access. They get their display name and unit
            // through the four-argument addParameter overload rather than setDisplayedNameAndUnit.
            // updateDiffenrenceParameters is their only writer.
            wcoutPreampTDiff = new SensorValueFloatParameter(Float.NaN,-400.0f, 400.0f, 0.01f, ParameterStorageClass.VOLATILE, "5.2",
                    ParameterAccessLevel.PAR_PUBLIC);
            wcoutPreampTDiff.setDisplayedRange(0.0f, 10.0f);
            wcoutPreampTDiff.setLogHeaderInfo(CuxGuiGroupDefinitions.Differences.CUX_WCOUT_M_PREAMP_TEMP);
            config.addParameter("CUX_WCOUT_M_PREAMP_TEMP", wcoutPreampTDiff, "WCout - Preamp Temp.", "K");
            
            ccoutCCinDiff = new SensorValueFloatParameter(Float.NaN,-400.0f, 400.0f, 0.01f, ParameterStorageClass.VOLATILE, "5.2",
                    ParameterAccessLevel.PAR_PUBLIC);
            ccoutCCinDiff.setDisplayedRange(0.0f, 10.0f);
            ccoutCCinDiff.setLogHeaderInfo(CuxGuiGroupDefinitions.Differences.CUX_CCOUT_M_CCIN_TEMP);
            config.addParameter("CUX_CCOUT_M_CCIN_TEMP", ccoutCCinDiff, "CCout - CCin Temp.", "K");

            heSupHeRetDiff = new SensorValueFloatParameter(Float.NaN,-50.0f, 50.0f, 0.01f, ParameterStorageClass.VOLATILE, "5.2",
                    ParameterAccessLevel.PAR_PUBLIC);
            heSupHeRetDiff.setDisplayedRange(0.0f, 25.0f);
            heSupHeRetDiff.setLogHeaderInfo(CuxGuiGroupDefinitions.Differences.CUX_HESUP_M_HERET_PRESS);
            config.addParameter("CUX_HESUP_M_HERET_PRESS", heSupHeRetDiff, "HeSup - HeRet Pressure", "bar");

            lcoutBsnlTDiff = new SensorValueFloatParameter(Float.NaN,-400.0f, 400.0f, 0.01f, ParameterStorageClass.VOLATILE, "5.2",
                    ParameterAccessLevel.PAR_PUBLIC);
            lcoutBsnlTDiff.setDisplayedRange(0.0f, 10.0f);
            lcoutBsnlTDiff.setLogHeaderInfo(CuxGuiGroupDefinitions.Differences.CUX_LCOUT_M_BSNL_TEMP);
            config.addParameter("CUX_LCOUT_M_BSNL_TEMP", lcoutBsnlTDiff, "LCout - BNSL Temp.", "K");

            // input 1
            inputs[1] = new SimpleBooleanParameter(Boolean.FALSE, "ok", "not ok", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);
            // Each digital input starts as FALSE and shows the two labels given to its
            // constructor. Inputs 1 to 8 are rewritten from byte 73 on every message; inputs 9 to
            // 16 are rewritten from byte 200 only for firmware BA and later.
            inputs[1].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN1);
            config.addParameter("CUX_INPUT_1", inputs[1], "IN1: Main Gas", "");


            // input 2
            inputs[2] = new SimpleBooleanParameter(Boolean.FALSE, "ok", "not ok", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);
            inputs[2].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN2);
            config.addParameter("CUX_INPUT_2", inputs[2], "IN2: Backup Gas", "");


            // input 3
            inputs[3] = new SimpleBooleanParameter(Boolean.FALSE, "on speed", "not on speed", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);
            inputs[3].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN3);
            config.addParameter("CUX_INPUT_3", inputs[3], "IN3: TP on speed", "");

            // The turbo pump state mirrors input 3 as an enum with its own labels. It starts at
            // NOT_ON_SPEED, is not logged, and parseStatusMessage sets it right after decoding
            // input 3.
            TreeMap<Integer,String> tstm = new TreeMap<>();
            tstm.put(CuPublicCommon.TurboPumpState.ON_SPEED.value,  "on speed");
            tstm.put(CuPublicCommon.TurboPumpState.NOT_ON_SPEED.value, "not on speed");
            turboPumpState = new SimpleEnumParameter(CuPublicCommon.TurboPumpState.NOT_ON_SPEED.value, tstm, ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_READ_ONLY);
            turboPumpState.setLogType(ParameterLogType.NOT_LOGGED);
            config.addParameter("CUX_TP_STATE", turboPumpState, "TP state", "");

            // input 4
            inputs[4] = new SimpleBooleanParameter(Boolean.FALSE, "true", "false", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);

            inputs[4].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN4);
            config.addParameter("CUX_INPUT_4", inputs[4], "IN4: Identification", "");



            // input 5
            inputs[5] = new SimpleBooleanParameter(Boolean.FALSE, "true", "false", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);

            inputs[5].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN5);
            config.addParameter("CUX_INPUT_5", inputs[5], "IN5: res", "");
            
            // input 6
            inputs[6] = new SimpleBooleanParameter(Boolean.FALSE, "true", "false", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);

            inputs[6].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN6);
            config.addParameter("CUX_INPUT_6", inputs[6], "IN6: res", "");



            // input 7
            inputs[7] = new SimpleBooleanParameter(Boolean.FALSE, "ok", "not ok", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);

            inputs[7].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN7);
            config.addParameter("CUX_INPUT_7", inputs[7], "IN7: Compressor ok", "");
            
            // The compressor state mirrors input 7 the same way. It starts at ERROR until the
            // first message shows the compressor ok bit set.
            TreeMap<Integer,String> cstm = new TreeMap<>();
            cstm.put(CuPublicCommon.CompressorState.ERROR.value,  "error");
            cstm.put(CuPublicCommon.CompressorState.OK.value, "ok");
            compressorStateComb = new SimpleEnumParameter(CuPublicCommon.CompressorState.ERROR.value, cstm, ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_READ_ONLY);
            compressorStateComb.setLogType(ParameterLogType.NOT_LOGGED);
            config.addParameter("CUX_COMPRESSOR_STATE", compressorStateComb, "IN7s: Compr. state", "");

            // input 8
            inputs[8] = new SimpleBooleanParameter(Boolean.FALSE, "true", "false", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);

            inputs[8].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN8);
            config.addParameter("CUX_INPUT_8", inputs[8], "IN8: BSNL Identification", "");

            // input 9
            inputs[9] = new SimpleBooleanParameter(Boolean.FALSE, "true", "false", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);

            inputs[9].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN9);
            config.addParameter("CUX_INPUT_9", inputs[9], "IN9: Vacbox Sens", "");

            // input 10
            inputs[10] = new SimpleBooleanParameter(Boolean.FALSE, "true", "false", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);

            inputs[10].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN10);
            config.addParameter("CUX_INPUT_10", inputs[10], "IN10: Vacbox Heat", "");

            // input 11
            inputs[11] = new SimpleBooleanParameter(Boolean.FALSE, "true", "false", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);

            inputs[11].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN11);
            config.addParameter("CUX_INPUT_11", inputs[11], "IN11: Res Heat", "");

            // input 12
            inputs[12] = new SimpleBooleanParameter(Boolean.FALSE, "true", "false", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);

            inputs[12].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN12);
            config.addParameter("CUX_INPUT_12", inputs[12], "IN12: V Liq", "");

            // input 13
            inputs[13] = new SimpleBooleanParameter(Boolean.FALSE, "true", "false", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);

            inputs[13].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN13);
            config.addParameter("CUX_INPUT_13", inputs[13], "IN13: Prop Valves", "");

            // input 14
            inputs[14] = new SimpleBooleanParameter(Boolean.FALSE, "true", "false", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);

            inputs[14].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN14);
            config.addParameter("CUX_INPUT_14", inputs[14], "IN14: N2 Level", "");

            // input 15
            inputs[15] = new SimpleBooleanParameter(Boolean.FALSE, "true", "false", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);

            inputs[15].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN15);
            config.addParameter("CUX_INPUT_15", inputs[15], "IN15: Res Sens", "");

            // input 16
            inputs[16] = new SimpleBooleanParameter(Boolean.FALSE, "true", "false", ParameterStorageClass.VOLATILE,
                    ParameterAccessLevel.PAR_READ_ONLY);

            inputs[16].setLogHeaderInfo(CuxGuiGroupDefinitions.DigIn.IN16);
            config.addParameter("CUX_INPUT_16", inputs[16], "IN16: Sens Liq", "");
            
            // Heater 1, preamp
            heaterPercent[1] = new SimpleInt32Parameter(0, 0, 200, 1, ParameterStorageClass.VOLATILE, "3",
                    ParameterAccessLevel.PAR_READ_ONLY);
            // The preamp heater is built with an upper bound of 200, while the other heaters use
            // 100. Its display label H6, like H5, H7 and H9 below, does not follow the array
            // index. Index n is what parseStatusMessage writes from the nth heater byte.
            heaterPercent[1].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoPreamp.HEATERP);
            config.addParameter("CUX_PREAMP_HEATER_POWER", heaterPercent[1], "H6 Preamp Heater", "%");
            heaterPercent[1].setGuiColor(new Color(180,0,80));
            heaterPercent[1].setDefaultSelectedOnGui(true);

            // Heater 2, NMR Coil
            heaterPercent[2] = new SimpleInt32Parameter(0, 0, 100, 1, ParameterStorageClass.VOLATILE, "3",
                    ParameterAccessLevel.PAR_READ_ONLY);
            heaterPercent[2].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoInsert.HEATERP);
            config.addParameter("CUX_INSERT_HEATER_POWER", heaterPercent[2], "H5 NMR Coil Heater", "%");
            heaterPercent[2].setGuiColor(new Color(0,180,180));
            heaterPercent[2].setDefaultSelectedOnGui(true);


            // Heater 3, Bottom
            heaterPercent[3] = new SimpleInt32Parameter(0, 0, 100, 1, ParameterStorageClass.VOLATILE, "3",
                    ParameterAccessLevel.PAR_READ_ONLY);
            heaterPercent[3].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoBottom.HEATERP);
            config.addParameter("CUX_BOTTOM_HEATER_POWER", heaterPercent[3], "H7 Bottom Heater", "%");
            heaterPercent[3].setGuiColor(new Color(192,192,0));
 

            // Heater 4, reserve
            heaterPercent[4] = new SimpleInt32Parameter(0, 0, 100, 1, ParameterStorageClass.VOLATILE, "3",
                    ParameterAccessLevel.PAR_READ_ONLY);
            // The reserve heaters 4 and 6 get no log header info and no GUI colour. They are only
            // registered so their bytes have a place to go.
            config.addParameter("CUX_HEATERP_4", heaterPercent[4], "Res. Heater", "%");

            // Heater 5, bsnl
            heaterPercent[5] = new SimpleInt32Parameter(0, 0, 100, 1, ParameterStorageClass.VOLATILE, "3",
                    ParameterAccessLevel.PAR_READ_ONLY);
            heaterPercent[5].setLogHeaderInfo(CuxGuiGroupDefinitions.TeCoBsnl.HEATERP);
            config.addParameter("CUX_BSNL_HEATER_POWER", heaterPercent[5], "H9 BSNL Heater", "%");
            heaterPercent[5].setGuiColor(new Color(0,0,0));

            // Heater 6, reserve 2
            heaterPercent[6] = new SimpleInt32Parameter(0, 0, 100, 1, ParameterStorageClass.VOLATILE, "3",
                    ParameterAccessLevel.PAR_READ_ONLY);
            config.addParameter("CUX_HEATERP_6", heaterPercent[6], "Res.2 Heater", "%");

            // These history wrappers need heaterPercent[1] and heaterPercent[2] to exist already.
            // Placed before the heater block, they would receive null.
            preampHeaterPercentHist = new Int32HistoryStringParameter(heaterPercent[1]);
            config.addParameter("CUX_PREAMP_HEATER_POWER_HIST", preampHeaterPercentHist);
            insertHeaterPercentHist = new Int32HistoryStringParameter(heaterPercent[2]);
            config.addParameter("CUX_INSERT_HEATER_POWER_HIST", insertHeaterPercentHist);
            

            // The preamp deviation is not logged, and only its history wrapper below watches it.
            // parseStatusMessage sets it to measured minus setpoint in the temperature-controlled
            // states and to NaN in all others.
            preampDeviation = new SensorValueFloatParameter(Float.NaN, -400.0f, 400.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1", ParameterAccessLevel.PAR_READ_ONLY);
            preampDeviation.setDisplayedNameAndUnit("Preamp Dev", "K");
            preampDeviation.setLogType(ParameterLogType.NOT_LOGGED);
            config.addParameter("CUX_PREAMP_TEMPERATURE_DEV", preampDeviation);

            // Must follow the creation of preampDeviation for the same reason as the heater
            // history wrappers.
            preampDeviationHist = new FloatHistoryStringParameter(preampDeviation);
            config.addParameter("CUX_PREAMP_TEMPERATURE_DEV_HIST", preampDeviationHist);

            insertDeviation = new SensorValueFloatParameter(Float.NaN, -400.0f, 400.0f, 0.1f, ParameterStorageClass.VOLATILE, "5.1", ParameterAccessLevel.PAR_READ_ONLY);
            insertDeviation.setDisplayedNameAndUnit("Insert Dev", "K");
            insertDeviation.setLogType(ParameterLogType.NOT_LOGGED);
            config.addParameter("CUX_INSERT_TEMPERATURE_DEV", insertDeviation);

            insertDeviationHist = new FloatHistoryStringParameter(insertDeviation);
            config.addParameter("CUX_INSERT_TEMPERATURE_DEV_HIST", insertDeviationHist);

            // The labels are keyed by CuState codes. parseStatusMessage replaces any incoming code
            // greater than STANDALONE's with UNKNOWN's, so a code above STANDALONE never has to be
            // looked up in this map. The FSM state starts as UNKNOWN and noMessage returns it
            // there.
            TreeMap<Integer,String> stateMap = new TreeMap<>();
            stateMap.put(CuState.UNKNOWN.value,	      "Unknown");
            stateMap.put(CuState.DEBUG_HALT.value,	      "Debug halt");
            stateMap.put(CuState.POWERUP.value,	      "Power up");
            stateMap.put(CuState.WARM.value,              "Warm");
            stateMap.put(CuState.POWERDOWN.value,	      "Power down");
            stateMap.put(CuState.COOLDOWN_PREPARATION.value,	      "Cooldown preparation");
            stateMap.put(CuState.COOLDOWN_WAIT.value,             "Cooldown wait");
            stateMap.put(CuState.FLUSHING.value,          "Flushing");
            stateMap.put(CuState.FLUSHED.value,              "Flushed");
            stateMap.put(CuState.COOLING.value,               "Cooldown");
            stateMap.put(CuState.COLD.value,	      "Cold");
            stateMap.put(CuState.WARMING.value,	      "Warmup");
            stateMap.put(CuState.STANDALONE.value,	      "Standalone");
            cuxState = new SimpleEnumParameter(CuState.UNKNOWN.value, stateMap, ParameterStorageClass.VOLATILE, "", ParameterAccessLevel.PAR_READ_ONLY);
            cuxState.setLogHeaderInfo(CuxGuiGroupDefinitions.CuxFsm.CUX_STATE);
            config.addParameter("CUX_FSM_STATE", cuxState, "State", "");
            cuxState.setDefaultSelectedOnGui(true);
            
            // Progress has no scaling. The raw byte from the message is the percentage, and it is
            // NaN outside the flushing, cooling and warming states.
            cuxProgress = new SensorValueFloatParameter(Float.NaN, 0.0f, 100.0f, 1.0f, ParameterStorageClass.VOLATILE, "4.0", ParameterAccessLevel.PAR_READ_ONLY);
            config.addParameter("CUX_PROGRESS", cuxProgress, "Progress", "%");
            
            TreeMap<Integer,String> letm = new TreeMap<>();
            letm.put(CuPublicCommon.BsnlEnabledState.ENABLED.value,  "enabled");
            letm.put(CuPublicCommon.BsnlEnabledState.DISABLED.value, "disabled");
            // This constructor form takes the key, log header, selection flag, label, enum range,
            // storage, access and log type in one call. addto(config) registers the parameter, and
            // its result is cast back so the field keeps the concrete SimpleEnumParameter type.
            // The range starts at DISABLED.
            bsnlEnabled = (SimpleEnumParameter)new SimpleEnumParameter(  "CUX_BSNL_ENABLED", CuxGuiGroupDefinitions.BsnlFSM.CUX_BSNL_ENABLED, IsDefaultSelected.NO, "BSNL Enable State", new EnumParameterRange(CuPublicCommon.BsnlEnabledState.DISABLED.value, letm), ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY, ParameterLogType.PERIODICALLY_LOGGED).addto( config );
            
            // Only the enabled branch of the BSNL decoding yields the two Standby labels, and only
            // the disabled branch yields OFF and OFF, Leaky. The other labels can come from either
            // branch.
            TreeMap<Integer,String> lstm = new TreeMap<>();
            lstm.put(RetrofitCuPublicDefinitions.LiquefactionState.OFF.value,              "OFF");
            lstm.put(RetrofitCuPublicDefinitions.LiquefactionState.STANDBY.value,           "Standby, Enabled");
            lstm.put(RetrofitCuPublicDefinitions.LiquefactionState.ON.value,               "ON");
            lstm.put(RetrofitCuPublicDefinitions.LiquefactionState.PARTIAL_LOAD.value,     "ON, Partial Liquefaction");
            lstm.put(RetrofitCuPublicDefinitions.LiquefactionState.ZERO_BOILOFF.value,     "ON, Zero Boil Off");
            lstm.put(RetrofitCuPublicDefinitions.LiquefactionState.OFF_LEAKY.value,        "OFF, Leaky");
            lstm.put(RetrofitCuPublicDefinitions.LiquefactionState.STANDBY_LEAKY.value,    "Standby, Enabled, Leaky");
            lstm.put(RetrofitCuPublicDefinitions.LiquefactionState.ON_LEAKY.value,         "ON, Leaky");
            bsnlState = (SimpleEnumParameter)new SimpleEnumParameter(  "CUX_BSNL_STATUS", CuxGuiGroupDefinitions.BsnlFSM.CUX_BSNL_STATUS, IsDefaultSelected.NO, "BSNL State", new EnumParameterRange(RetrofitCuPublicDefinitions.LiquefactionState.OFF.value, lstm), ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY, ParameterLogType.PERIODICALLY_LOGGED).addto( config );
            
            // The system and dummy CRP flags are event-logged. The leaky and N2 level flags below
            // are not logged. All four are written only from bytes 219 and 220 of BA and later
            // messages.
            bsnlSystem = (SimpleBooleanParameter) new SimpleBooleanParameter(  "CUX_BSNL_SYSTEM", CuxGuiGroupDefinitions.CuxFsm.CUX_BSNL_SYSTEM, IsDefaultSelected.NO, "BSNL System",
                    new BooleanParameterRange(false, "yes", "no"), ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY, ParameterLogType.EVENT_LOGGED ).addto( config );

            dummyCrp = (SimpleBooleanParameter) new SimpleBooleanParameter(  "CUX_DUMMY_CRP", CuxGuiGroupDefinitions.CuxFsm.CUX_DUMMY_CRP, IsDefaultSelected.NO, "Dummy CRP",
                    new BooleanParameterRange(false, "yes", "no"), ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY, ParameterLogType.EVENT_LOGGED ).addto( config );

            bsnlLeaky = (SimpleBooleanParameter) new SimpleBooleanParameter(  "CUX_BSNL_LEAKY", CuxGuiGroupDefinitions.BsnlFSM.CUX_BSNL_LEAKY, IsDefaultSelected.NO, "BSNL Leaky",
                    new BooleanParameterRange(false, "yes", "no"), ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY, ParameterLogType.NOT_LOGGED ).addto( config );
            // Starts as false, shown as not ok, until a BA or later message reports a level.
            n2levelOk = (SimpleBooleanParameter) new SimpleBooleanParameter(  "CUX_N2_LEVEL_OK", CuxGuiGroupDefinitions.BsnlFSM.CUX_N2_LEVEL_OK, IsDefaultSelected.NO, "Liquid N2 level",
                    new BooleanParameterRange(false, "ok", "not ok"), ParameterStorageClass.VOLATILE, ParameterAccessLevel.PAR_READ_ONLY, ParameterLogType.NOT_LOGGED ).addto( config );
            
    }

    /**
     * Entry point for one received status message. With firmware older than BA the array needs at
     * least 91 bytes, up to the progress byte at index 90. With BA and later it needs 221, because
     * decoding reads up to index 220. A shorter array throws partway through, after earlier
     * parameters were already updated.
     */
    public void messageReceived(byte dataBytes[], int firmwareVersion){
        parseStatusMessage(dataBytes,firmwareVersion);
    }

    /**
     * The steps run in a fixed order. Sensors and setpoints come first because the deviation step
     * reads them back. The state comes before deviation and progress because both depend on it.
     * The difference parameters run last so they combine values from this message.
     */
    private void parseStatusMessage(byte dataBytes[], int firmwareVersion){

        // Sensors
        setCrcoSensorValue(cuxInsertT,      BConversion.byteArrayToInt(dataBytes,1) );
        // Each sensor is an int read by BConversion.byteArrayToInt at offsets that step by four
        // from 1. setCrcoSensorValue divides it by 1000. For example, a raw 77350 becomes 77.35 K,
        // while a raw -5 becomes NaN for a temperature.
        setCrcoSensorValue(cuxStage1T,      BConversion.byteArrayToInt(dataBytes,5) );
        setCrcoSensorValue(cuxStage2T,      BConversion.byteArrayToInt(dataBytes,9) );
        // The vacuum uses the variant that keeps negative readings. A raw -1200 is stored as -1.2
        // instead of NaN. The same applies to the second vacuum at offset 53.
        setCrcoSensorValueAllowNegativeValues(cuxCrpVac, BConversion.byteArrayToInt(dataBytes, 13));
        setCrcoSensorValue(cuxPreampT,      BConversion.byteArrayToInt(dataBytes,17) );
        setCrcoSensorValue(cuxCCinT,        BConversion.byteArrayToInt(dataBytes,21) );
        setCrcoSensorValue(cuxCCoutT,       BConversion.byteArrayToInt(dataBytes,25) );
        setCrcoSensorValue(cuxWCinT,        BConversion.byteArrayToInt(dataBytes,29) );
        setCrcoSensorValue(cuxWCoutT,       BConversion.byteArrayToInt(dataBytes,33) );
        setCrcoSensorValue(cuxSampleT,      BConversion.byteArrayToInt(dataBytes,37) );
        setCrcoSensorValue(cuxBottomT,      BConversion.byteArrayToInt(dataBytes,41) );
        setCrcoSensorValue(cuxHeSupP,       BConversion.byteArrayToInt(dataBytes,45) );
        setCrcoSensorValue(cuxHeRetP,       BConversion.byteArrayToInt(dataBytes,49) );
        setCrcoSensorValueAllowNegativeValues(cuxCUVac, BConversion.byteArrayToInt(dataBytes, 53));

        // set points HeaterP1..4 (16 bytes)
        setCrcoSensorValue(hal.setpoints[1],BConversion.byteArrayToInt(dataBytes,57) );
        // Setpoints 1 to 4 go into hal.setpoints with the same divide-by-1000 scaling. Indices 1
        // and 2 are read back below for the preamp and insert deviations, so they must be written
        // before that step.
        setCrcoSensorValue(hal.setpoints[2],BConversion.byteArrayToInt(dataBytes,61) );
        setCrcoSensorValue(hal.setpoints[3],BConversion.byteArrayToInt(dataBytes,65) );
        setCrcoSensorValue(hal.setpoints[4],BConversion.byteArrayToInt(dataBytes,69) );

        // Digital Inputs 1 to 8 (1 byte)
        int inp1to8 = dataBytes[73];
        // Bit i-1 of byte 73 gives input i. For example, a byte of 0x44 sets bits 2 and 6, so
        // inputs 3 and 7 become true, which puts the turbo pump on speed and the compressor ok.
        // The signed byte is sign-extended to int, but that only changes bits above 7, which these
        // masks never test.
        for(int i=1; i<9; i++){
            boolean val=(inp1to8&(1<<(i-1)))!=0;
            inputs[i].setValue( val );
        }
        // update read only TP ON SPEED parameter
        if(inputs[3].getValue()){
            turboPumpState.setValue(CuPublicCommon.TurboPumpState.ON_SPEED.value);
        }else{
            turboPumpState.setValue(CuPublicCommon.TurboPumpState.NOT_ON_SPEED.value);
        }

        // propagate to Compressor State control
        if(inputs[7].getValue()){
            // Follows input 7 in the same way, with ok when the bit is set and error otherwise.
            compressorStateComb.setValueAndUpdate(CuPublicCommon.CompressorState.OK.value);
        }else{
            compressorStateComb.setValueAndUpdate(CuPublicCommon.CompressorState.ERROR.value);
        }
        
        // Switches 1 to 8 (1 byte)
        int sw1to8 = dataBytes[74];
        // Byte 74 carries switches 1 to 8 with the same bit layout as the inputs. Each value goes
        // to hal.switches[i] through updateFromHardware instead of being set directly.
        for(int i=1; i<9; i++){
            boolean val=(sw1to8&(1<<(i-1)))!=0;
                hal.switches[i].updateFromHardware(val);
        }

        // Valves 1 to 8 (1 byte)
        int v1to8 = dataBytes[75];
        // Byte 75 carries valves 1 to 8, bit i-1 for valve i.
        for(int i=1; i<9; i++){
            boolean val=(v1to8&(1<<(i-1)))!=0;
            hal.valves[i].updateFromHardware( val );
        }

        // Heaters 1 to 4 (4 bytes)
        heaterPercent[1].setValue(BConversion.toUnsigned(dataBytes[76]));
        // Each heater is one byte, at 76 to 79 for heaters 1 to 4, passed through
        // BConversion.toUnsigned. A byte of 0xC8 is 200 only when read unsigned; as a signed Java
        // byte it would be -56.
        heaterPercent[2].setValue(BConversion.toUnsigned(dataBytes[77]));
        heaterPercent[3].setValue(BConversion.toUnsigned(dataBytes[78]));
        heaterPercent[4].setValue(BConversion.toUnsigned(dataBytes[79]));

        // Switches 9 to 16 (1 byte)
        int sw9o16 = dataBytes[80];
        // Byte 80 carries switches 9 to 16, so switch i uses bit i-9. For example, bit 0 is switch
        // 9 and bit 7 is switch 16.
        for(int i=9; i<17; i++){
            boolean val=(sw9o16&(1<<(i-9)))!=0;
                hal.switches[i].updateFromHardware(val);
        }

        // Controller 1 to 6 (1 byte)
        int controllerOn = dataBytes[86];
        // Byte 86 carries controller enables 1 to 6 in bits 0 to 5. For firmware BA and later,
        // controllers 5 and 6 are written again from byte 199 further down, so for those messages
        // the byte 199 value is the one left.
        for(int i=1; i<7; i++){
            boolean val=(controllerOn&(1<<(i-1)))!=0;
                hal.controllerEnable[i].updateFromHardware(val);
        }

        // Valves 9 to 16 (1 byte)
        int v9to16 = dataBytes[88];
        // Byte 88 carries valves 9 to 16, valve i at bit i-9.
        for(int i=9; i<17; i++){
            boolean val=(v9to16&(1<<(i-9)))!=0;
                hal.valves[i].updateFromHardware( val );
        }

        // CuX FSM state
        int state=dataBytes[89];
        // Any state code greater than STANDALONE's is replaced by UNKNOWN's before it is stored.
        // The replaced value is also the one the deviation and progress checks below compare
        // against.
        if (state>CuState.STANDALONE.value) {
            state = CuState.UNKNOWN.value;
        }
        cuxState.setValueBestEffort(state);


        // deviation calculation
        if(    state==CuState.COOLDOWN_WAIT.value
            || state == CuState.COOLDOWN_PREPARATION.value
            || state==CuState.FLUSHING.value
            || state==CuState.COOLING.value
            || state==CuState.COLD.value
            || state == CuState.DEBUG_HALT.value
        ){
            // The deviation is measured minus setpoint. For example, a preamp at 78.2 K with
            // setpoint 77.0 gives 1.2 K, and the insert uses setpoints[2] the same way. It is
            // computed only in the six states listed. If either side is NaN, float arithmetic
            // makes the result NaN.
            preampDeviation.setValueBestEffort(cuxPreampT.getValue() - hal.setpoints[1].getValue());
            insertDeviation.setValueBestEffort(cuxInsertT.getValue() - hal.setpoints[2].getValue());
        }else{
            // In every other state, such as warm, warming or power up, both deviations are cleared
            // to NaN. A value from an earlier state therefore does not linger.
            preampDeviation.setValueBestEffort(Float.NaN);
            insertDeviation.setValueBestEffort(Float.NaN);
        }

        // Progress (1 bytes)
        int progress=dataBytes[90];
        // Progress is the raw byte at 90, stored only while flushing, cooling or warming. In every
        // other state it is NaN, so a finished percentage is not shown after the state changes.
        if( state==CuState.FLUSHING.value || state==CuState.COOLING.value || state==CuState.WARMING.value){
            cuxProgress.setValueBestEffort(progress);
        }else{
            cuxProgress.setValueBestEffort(Float.NaN);
        }
        
        // Message content of firmware version BA and later
        if(firmwareVersion >= CrcoFirmwareVersion.FIRMWARE_VERSION_BA.value){
            // Heaters 5 to 6 (2 bytes)
            heaterPercent[5].setValue(BConversion.toUnsigned(dataBytes[91]));
            // The rest of the block decodes only from firmware BA on. For older firmware, heaters
            // 5 and 6, the ADC values, the BSNL channels, setpoints 5 and 6, the PID terms, inputs
            // 9 to 16, valves 17 to 19, switch 17 and every BSNL flag keep whatever they held
            // before. Heaters 5 and 6 are single unsigned bytes at 91 and 92.
            heaterPercent[6].setValue(BConversion.toUnsigned(dataBytes[92]));
            
            // ADC Hardware raw value (1 byte per heater) (6 bytes)
            hal.controllerAdc[1].updateFromHardware( BConversion.toUnsigned(dataBytes[93]), true );
            // One byte per controller, at offsets 93 to 98, is passed unsigned to
            // hal.controllerAdc[1] to [6].
            hal.controllerAdc[2].updateFromHardware( BConversion.toUnsigned(dataBytes[94]), true );
            hal.controllerAdc[3].updateFromHardware( BConversion.toUnsigned(dataBytes[95]), true );
            hal.controllerAdc[4].updateFromHardware( BConversion.toUnsigned(dataBytes[96]), true );
            hal.controllerAdc[5].updateFromHardware( BConversion.toUnsigned(dataBytes[97]), true );
            hal.controllerAdc[6].updateFromHardware( BConversion.toUnsigned(dataBytes[98]), true );
            
            // Liquid N2 Level mV (analog input S16)
            setCrcoSensorValue(cuxLn2LevelMilliVolt, BConversion.byteArrayToInt(dataBytes,103) );

            // Pressure in mbar (analog input S17)
            setCrcoSensorValueAllowNegativeValues(cuxN2Pressure, BConversion.byteArrayToInt(dataBytes,107) );

            // Liquid Temperature (analog input S18)
            setCrcoSensorValue(cuxTLiq, BConversion.byteArrayToInt(dataBytes,111) );

            // Liquefier outlet temperature
            setCrcoSensorValue(cuxLCoutT, BConversion.byteArrayToInt(dataBytes,115) );

            // Liquid N2 Level Current (analog input S25)
            setCrcoSensorValue(cuxN2Current, BConversion.byteArrayToInt(dataBytes,139) );

            // Set Point BSNL  S19
            setCrcoSensorValue(hal.setpoints[5],BConversion.byteArrayToInt(dataBytes,143) );
            
            // Set Point BSNMC S20 (boiloff control)
            setCrcoSensorValue(hal.setpoints[6],BConversion.byteArrayToInt(dataBytes,147) );

            // PID parameters of controllers 1 to 6, unscaled
            setCrcoSensorValue(hal.controllerP[1],BConversion.byteArrayToInt(dataBytes,151), false );
            // The PID terms pass scale as false, so a raw 1500 is stored as 1500.0 rather than
            // 1.5. They still go through the non-negative variant, so a negative raw term is
            // stored as NaN. The P terms sit at 151 to 171, four bytes apart.
            setCrcoSensorValue(hal.controllerP[2],BConversion.byteArrayToInt(dataBytes,155), false );
            setCrcoSensorValue(hal.controllerP[3],BConversion.byteArrayToInt(dataBytes,159), false );
            setCrcoSensorValue(hal.controllerP[4],BConversion.byteArrayToInt(dataBytes,163), false );
            setCrcoSensorValue(hal.controllerP[5],BConversion.byteArrayToInt(dataBytes,167), false );
            setCrcoSensorValue(hal.controllerP[6],BConversion.byteArrayToInt(dataBytes,171), false );
            
            setCrcoSensorValue(hal.controllerI[1],BConversion.byteArrayToInt(dataBytes,175), false );
            setCrcoSensorValue(hal.controllerI[2],BConversion.byteArrayToInt(dataBytes,179), false );
            setCrcoSensorValue(hal.controllerI[3],BConversion.byteArrayToInt(dataBytes,183), false );
            setCrcoSensorValue(hal.controllerI[4],BConversion.byteArrayToInt(dataBytes,187), false );
            setCrcoSensorValue(hal.controllerI[5],BConversion.byteArrayToInt(dataBytes,191), false );
            setCrcoSensorValue(hal.controllerI[6],BConversion.byteArrayToInt(dataBytes,195), false );

            // Controller 5 to 6 (1 byte)
            int controllerOn5to6 = dataBytes[199];
            // Controllers 5 and 6 use bits 0 and 1 of byte 199, so controller i reads bit i-5.
            // This overwrites what byte 86 set earlier in the same message.
            for(int i=5; i<7; i++){
                boolean val=(controllerOn5to6&(1<<(i-5)))!=0;
                    hal.controllerEnable[i].updateFromHardware(val);
            }

            // Inputs 9 to 16 (1 byte)
            int inp9to16 = dataBytes[200];
            // Byte 200 carries inputs 9 to 16, input i at bit i-9. Unlike inputs 1 to 8, no
            // derived parameter follows from these bits.
            for(int i=9; i<17; i++){
                boolean val=(inp9to16&(1<<(i-9)))!=0;
                inputs[i].setValue( val );
            }

            // Valves 17 to 19 (1 byte)
            int v17to19 = dataBytes[201];
            // Byte 201 carries only valves 17 to 19, in bits 0 to 2. The upper bits are not
            // tested.
            for(int i=17; i<20; i++){
                boolean val=(v17to19&(1<<(i-17)))!=0;
                hal.valves[i].updateFromHardware( val );
            }
            
            // Switches 17 (1 byte)
            boolean val=(dataBytes[202]&1)!=0;
            // Only bit 0 of byte 202 is used, for switch 17.
            hal.switches[17].updateFromHardware( val );

            
            // A byte at 219 greater than zero marks the N2 level as below its limit.
            boolean belowLimit = (dataBytes[219] > 0);
            // The level flag is trusted only when BUtil.isReal accepts the millivolt reading
            // decoded earlier in this block. That reading is NaN when its raw value was negative.
            if(BUtil.isReal(cuxLn2LevelMilliVolt.getValue())) {
                n2levelOk.setValue( !belowLimit );
            }else{
                // In the other case the flag is forced false, whatever byte 219 says.
                n2levelOk.setValue( false ); // sensor error is treated like a missing level
            }


            // Byte 220 packs seven BSNL flags. Bit 0 is on, bit 1 partial load, bit 2 zero
            // boil-off, bit 3 dummy CRP, bit 4 enabled, bit 5 leaky and bit 6 system available.
            // For example, 0x51 (64+16+1) means available, enabled and on. With no leak, zero
            // boil-off or partial load, that decodes to the ON state.
            int bsnlStatus = dataBytes[220];
            boolean on = (bsnlStatus & 1) > 0;
            boolean pl = (bsnlStatus & 2) > 0;
            boolean zbo = (bsnlStatus & 4) > 0;
            boolean dummy = (bsnlStatus & 8) > 0;
            boolean enabled = (bsnlStatus & 16) > 0;
            boolean leaky = (bsnlStatus & 32) > 0;
            boolean available = (bsnlStatus & 64) > 0;
            // The three plain flags are copied directly. The enabled, on, partial load and zero
            // boil-off bits only feed the enum decoding below.
            bsnlSystem.setValue( available );
            dummyCrp.setValue( dummy );
            bsnlLeaky.setValue( leaky );
            // A new map is built for each message and holds exactly one command, the opposite of
            // the current enable state. The HMI is therefore offered Disable while enabled and
            // Enable while disabled.
            TreeMap<Integer,String> ltm = new TreeMap<>();  // ENABLE/DISABLE route
            if( enabled ) {
                // The enabled branch always ends in one of the five enabled-side states, so
                // bsnlState is written on every message that reaches it.
                bsnlEnabled.setValueBestEffort(CuPublicCommon.BsnlEnabledState.ENABLED.value);
                // re-construct the switch labels, add disable option				
                    ltm.put(CuPublicCommon.BsnlCommand.DISABLE.value,  "Disable BSNL");
                // Replaces the command entries with the single Disable option, passing NO_COMMAND
                // as the first argument.
                hal.bsnlHmiCommand.setEntries( CuPublicCommon.BsnlCommand.NO_COMMAND.value, ltm );

                
                
                // Priority while enabled: leaky wins over everything, then zero boil-off, then
                // partial load, then on, and otherwise standby. For example, bits on and partial
                // load together give PARTIAL_LOAD, while on with leaky gives ON_LEAKY.
                if( leaky ){
                    if( on ) {
                        bsnlState.setValueBestEffort(RetrofitCuPublicDefinitions.LiquefactionState.ON_LEAKY.value);
                    } else {
                        bsnlState.setValueBestEffort(RetrofitCuPublicDefinitions.LiquefactionState.STANDBY_LEAKY.value);
                    }
                } else if( zbo ) {
                    bsnlState.setValueBestEffort(RetrofitCuPublicDefinitions.LiquefactionState.ZERO_BOILOFF.value);
                } else if( pl) {
                    bsnlState.setValueBestEffort(RetrofitCuPublicDefinitions.LiquefactionState.PARTIAL_LOAD.value);
                }else if( on ){
                    bsnlState.setValueBestEffort(RetrofitCuPublicDefinitions.LiquefactionState.ON.value);
                } else {
                    bsnlState.setValueBestEffort(RetrofitCuPublicDefinitions.LiquefactionState.STANDBY.value);
                }
            }else{
                // The disabled branch mirrors the enabled one but offers only the Enable command
                // and decodes with a different priority.
                bsnlEnabled.setValueBestEffort(CuPublicCommon.BsnlEnabledState.DISABLED.value);
                // re-construct the switch labels, add enable option
                ltm.put(CuPublicCommon.BsnlCommand.ENABLE.value,  "Enable BSNL");
                // Replaces the command entries with the single Enable option, with the same
                // NO_COMMAND first argument as the enabled branch.
                hal.bsnlHmiCommand.setEntries( CuPublicCommon.BsnlCommand.NO_COMMAND.value, ltm );
                // Priority while disabled: leaky first, then not on gives OFF. Only after that are
                // zero boil-off, partial load and plain on checked. For example, bits zero
                // boil-off without on give OFF here, whereas the enabled branch would give
                // ZERO_BOILOFF.
                if( leaky ){
                    if( on ) {
                        bsnlState.setValueBestEffort(RetrofitCuPublicDefinitions.LiquefactionState.ON_LEAKY.value);
                    } else {
                        bsnlState.setValueBestEffort(RetrofitCuPublicDefinitions.LiquefactionState.OFF_LEAKY.value);
                    }
                }else if( !on ){
                    // With the on bit clear, the partial load and zero boil-off bits are ignored
                    // in this branch.
                    bsnlState.setValueBestEffort(RetrofitCuPublicDefinitions.LiquefactionState.OFF.value);
                } else if( zbo ) {
                    bsnlState.setValueBestEffort(RetrofitCuPublicDefinitions.LiquefactionState.ZERO_BOILOFF.value);
                } else if( pl ) {
                    bsnlState.setValueBestEffort(RetrofitCuPublicDefinitions.LiquefactionState.PARTIAL_LOAD.value);
                }else if( on ){
                    bsnlState.setValueBestEffort(RetrofitCuPublicDefinitions.LiquefactionState.ON.value);
                }
            }
    }
        // Runs for every firmware version, after the BA block, so the liquefier difference sees
        // this message's values. With older firmware, cuxLCoutT and cuxTLiq are never written by a
        // message, so that difference is built from whatever they last held.
        updateDiffenrenceParameters();
    }

    /**
     * Recomputes each difference as the first reading minus the second. For example, WCout 300.0 K
     * and preamp 295.5 K give 4.5 K. Any NaN operand, such as a sensor rejected as negative or
     * reset by noMessage, makes the difference NaN. Both parseStatusMessage and noMessage call it
     * as their last step.
     */
    private void updateDiffenrenceParameters(){
        // differences derived from the measured values
        wcoutPreampTDiff.setValueBestEffort(cuxWCoutT.getValue()-cuxPreampT.getValue());
        // The coolant difference is CCout minus CCin, so it is positive when the outlet is warmer
        // than the inlet.
        ccoutCCinDiff.setValueBestEffort(cuxCCoutT.getValue()-cuxCCinT.getValue());
        // The pressure difference is supply minus return, in the bar unit given at registration.
        heSupHeRetDiff.setValueBestEffort(cuxHeSupP.getValue() - cuxHeRetP.getValue());
        // The liquefier difference subtracts the BSNL liquid temperature from the liquefier outlet
        // temperature.
        lcoutBsnlTDiff.setValueBestEffort(cuxLCoutT.getValue() - cuxTLiq.getValue());
    }
    
    /**
     * Scales by 1000 like setCrcoSensorValue but keeps negative results. It is used for the two
     * vacuums and the BSNL pressure.
     */
    private void setCrcoSensorValueAllowNegativeValues(FloatParameter param, int sensorVal){
        setCrcoSensorValue(param, sensorVal, true, true);
    }

    /**
     * Default path for scaled sensors and setpoints: divide by 1000 and turn negative results into
     * NaN.
     */
    private void setCrcoSensorValue(FloatParameter param, int sensorVal){
        setCrcoSensorValue( param, sensorVal, true, false);
    }

    /**
     * Lets the caller skip scaling while still rejecting negatives. The PID terms use it with
     * false.
     */
    private void setCrcoSensorValue(FloatParameter param, int sensorVal, boolean scale){
        setCrcoSensorValue( param, sensorVal, scale, false);
    }

    /**
     * Converts one raw int to the stored float in three steps. First it optionally divides by
     * 1000. Then it replaces a negative result with NaN unless negatives are allowed. Finally it
     * writes the value through updateFromHardware when the parameter implements
     * UpdatableParameterIfc, and through setValueAndUpdate otherwise. A raw 0 passes as 0.0 in
     * both modes.
     */
    private void setCrcoSensorValue(FloatParameter param, int sensorVal, boolean scale, boolean allowNegativeValues){
        // The int is widened to float before the optional division, so the unscaled path stores
        // the raw count unchanged for small values. For example, 42 becomes 42.0.
        float f = sensorVal;
        if(scale) {
            // Division by 1000.0f happens in float. A raw 294150 becomes 294.15, and a raw -2500
            // becomes -2.5, which is then judged by the negative check below.
            f = sensorVal/1000.0f;
        }
        // Hardware-backed parameters, such as the hal setpoints or PID terms when they implement
        // the interface, are written through updateFromHardware with true as the second argument.
        // Plain FloatParameters fall back to setValueAndUpdate.
        if(param instanceof UpdatableParameterIfc<?>){
            @SuppressWarnings("unchecked")
            UpdatableParameterIfc<Float> uParam = (UpdatableParameterIfc<Float>)param;
            // The negative check looks at the value after scaling. Scaling never changes the sign,
            // so the same raw values are rejected either way.
            if( f < 0 && !allowNegativeValues ){
                uParam.updateFromHardware(Float.NaN, true);
            }else{
                uParam.updateFromHardware(f, true);
            }
        }else{
            // The same rule applies on the fallback path, so both write paths store NaN for a
            // rejected negative.
            if( f < 0 && !allowNegativeValues ){
                param.setValueAndUpdate(Float.NaN);
            }else{
                param.setValueAndUpdate(f);
            }
        }
    }

    /**
     * Called when no status message is available. It returns progress, the fourteen main sensors,
     * both deviations and the five BSNL analog channels to their default values, and the FSM state
     * to UNKNOWN. Digital inputs, heater percentages, turbo pump and compressor states, BSNL flags
     * and enums, and every hal array keep their last decoded values.
     */
    public void noMessage(){
        // Progress is reset first. Unlike in parseStatusMessage, it does not depend on the state,
        // which is reset only at the end.
        cuxProgress.setValueBestEffort(cuxProgress.getDefaultValue());

        cuxInsertT.setValueBestEffort(cuxInsertT.getDefaultValue());
        cuxStage1T.setValueBestEffort(cuxStage1T.getDefaultValue());
        cuxStage2T.setValueBestEffort(cuxStage2T.getDefaultValue());
        cuxPreampT.setValueBestEffort(cuxPreampT.getDefaultValue());
        cuxCrpVac.setValueBestEffort(cuxCrpVac.getDefaultValue());
        cuxCCinT.setValueBestEffort(cuxCCinT.getDefaultValue());
        cuxCCoutT.setValueBestEffort(cuxCCoutT.getDefaultValue());
        cuxWCinT.setValueBestEffort(cuxWCinT.getDefaultValue());
        cuxWCoutT.setValueBestEffort(cuxWCoutT.getDefaultValue());
        cuxSampleT.setValueBestEffort(cuxSampleT.getDefaultValue());
        cuxBottomT.setValueBestEffort(cuxBottomT.getDefaultValue());
        cuxHeSupP.setValueBestEffort(cuxHeSupP.getDefaultValue());
        cuxHeRetP.setValueBestEffort(cuxHeRetP.getDefaultValue());
        cuxCUVac.setValueBestEffort(cuxCUVac.getDefaultValue());
        
        // Both deviations are reset independently of the state, because no new setpoint comparison
        // is possible without a message.
        preampDeviation.setValueBestEffort( preampDeviation.getDefaultValue() );
        insertDeviation.setValueBestEffort( insertDeviation.getDefaultValue() );

        cuxLn2LevelMilliVolt.setValueBestEffort( cuxLn2LevelMilliVolt.getDefaultValue() );
        cuxN2Pressure.setValueBestEffort( cuxN2Pressure.getDefaultValue() );
        cuxTLiq.setValueBestEffort( cuxTLiq.getDefaultValue() );
        cuxLCoutT.setValueBestEffort( cuxLCoutT.getDefaultValue() );
        cuxN2Current.setValueBestEffort( cuxN2Current.getDefaultValue() );

        // The state uses UNKNOWN's code directly instead of getDefaultValue. That matches the
        // UNKNOWN start value given to cuxState in the constructor.
        cuxState.setValueBestEffort(CuState.UNKNOWN.value);
        
        // Recomputed last, so the difference parameters follow the reset sensors instead of
        // keeping values from the last message.
        updateDiffenrenceParameters();
    }
}
