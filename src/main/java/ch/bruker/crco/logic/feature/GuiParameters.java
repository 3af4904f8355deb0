/*
 * Publishes display-panel state for the CUX controller and the BSNL unit as volatile configuration
 * parameters. The constructor registers these parameters: indicator colour, indicator mode, state
 * icon, average zero boil-off and reset-button visibility. It also registers a set of PICS, VTU
 * and TopSpin parameters that this class never writes again. initialize looks up four parameters
 * registered under other keys, and it must run before loop, because loop dereferences them. Each
 * loop call maps the raw CUX and BSNL state numbers to indicator mode, colour and icon, sets
 * button visibility from firmware version and probe type, and steps the counter behind the zero
 * boil-off average.
 */
package ch.bruker.crco.logic.feature;

import ch.bruker.crco.config.CuPublicCommon.Icon;
import ch.bruker.crco.config.CuPublicCommon.StateIndicatorState;
import ch.bruker.crco.config.CuxGuiGroupDefinitions;
import ch.bruker.crco.config.CuxGuiGroupDefinitions.BsnlFSM;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions.CrcoFirmwareVersion;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions.CuState;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions.CuxProbeType;
import ch.bruker.crco.config.RetrofitCuPublicDefinitions.LiquefactionState;
import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.EnumParameter;
import ch.bruker.jac.config.FloatParameter;
import ch.bruker.jac.config.FloatParameter.FloatParameterRange;
import ch.bruker.jac.config.FloatParameter.FloatParameterResolution;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.Parameter.IsDefaultSelected;
import ch.bruker.jac.config.Parameter.ParameterAccessLevel;
import ch.bruker.jac.config.Parameter.ParameterStorageClass;
import ch.bruker.jac.config.SensorValueFloatParameter;
import ch.bruker.jac.config.SimpleBooleanParameter;
import ch.bruker.jac.config.SimpleEnumParameter;
import ch.bruker.jac.config.SimpleFloatParameter;
import ch.bruker.jac.config.SimpleStringParameter;
import ch.bruker.jac.config.StringParameter;

import java.util.TreeMap;

import static ch.bruker.jac.config.Parameter.ParameterLogType.NOT_LOGGED;

/**
 * Reads the CUX and BSNL states and converts them to indicator information for the display panel
 */
public class GuiParameters extends AbstractFeature {
    /**
     * Icon key for the overall CUX state; its choices are the seven Icon values mapped in the
     * constructor, and it starts at TIME.
     */
    protected EnumParameter globalStateIcon;

    /**
     * Colour string taken from StateIndicatorColor.value; it starts WHITE and is rewritten on
     * every loop call through setGuiIndicators.
     */
    protected StringParameter stateIndicatorColor;
    /**
     * Starts GREY, and every branch of loop also writes GREY, so it only changes if a caller
     * passes another colour to the private overload.
     */
    protected StringParameter stateIndicatorOffColor;
    /**
     * Indicator mode chosen from Off, On, Flash and FlashSlow; it starts On.
     */
    protected EnumParameter stateIndicatorState;

    /**
     * BSNL counterpart of the CUX colour, rewritten on every loop call through
     * setBsnlGuiIndicators.
     */
    protected StringParameter bsnlStateIndicatorColor;
    /**
     * Reset to GREY on every loop call, because loop only uses the two-argument BSNL overload.
     */
    protected StringParameter bsnlStateIndicatorOffColor;
    /**
     * BSNL indicator mode; it starts Off, unlike the CUX one, and shares the CUX choice map.
     */
    protected EnumParameter bsnlStateIndicatorState;
    /**
     * Percentage from 0 to 100 derived from zboCounter by calculateAverageZbo.
     */
    protected SimpleFloatParameter bsnlAverageZbo;
    /**
     * True only while firmware is at least BF and the probe type is XT; recomputed on each loop
     * call.
     */
    protected SimpleBooleanParameter resetInsHpButtonVisible;

    /**
     * Looked up by key in initialize and null until then; loop reads only their raw integer
     * values.
     */
    SimpleEnumParameter cuxState;
    SimpleEnumParameter bsnlState;
    EnumParameter fwVersion;
    EnumParameter probeType;
    /**
     * Net count of loop calls that saw the zero boil-off state: up by one on each such call, down
     * by one otherwise, and held between 0 and 86400.
     */
    private int zboCounter = 0;

    // dummy parameters
    public FloatParameter picsProbeTemperatureLimitLow;
    public FloatParameter picsProbeTemperatureLimitHigh;
    public FloatParameter picsProbeHeaterTemperatureLimitLow;
    public FloatParameter picsProbeHeaterTemperatureLimitHigh;

    public FloatParameter vtuProbeTemperatureLimitLow;
    public FloatParameter vtuProbeTemperatureLimitHigh;
    public FloatParameter vtuProbeHeaterTemperatureLimitLow;
    public FloatParameter vtuProbeHeaterTemperatureLimitHigh;
    public StringParameter picsProductionProductId;
    public StringParameter picsProductionSerialNumber;
    public StringParameter picsProductionEcl;
    public StringParameter picsProductionVariant;
    public StringParameter picsProductionDate;
    public StringParameter picsProductionLocation;
    public StringParameter picsName;
    public StringParameter picsProbeType;
    public StringParameter picsProbeVariant;
    public StringParameter topspinCustomerInfo;
    public StringParameter topspinVersion;
    public StringParameter topspinBuildNumber;
    public StringParameter topspinBuildDate;

    /**
     * Configuration keys for the parameters built in createDummyParameters; the sensor-value ones
     * also receive the key as their first constructor argument.
     */
    String PICS_PROBE_TEMPERATURE_LIMIT_LOW = "PICS_PROBE_TEMPERATURE_LIMIT_LOW";
    String PICS_PROBE_TEMPERATURE_LIMIT_HIGH = "PICS_PROBE_TEMPERATURE_LIMIT_HIGH";
    String PICS_PROBE_HEATER_TEMPERATURE_LIMIT_LOW = "PICS_PROBE_HEATER_TEMPERATURE_LIMIT_LOW";
    String PICS_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH = "PICS_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH";
    String VTU_PROBE_TEMPERATURE_LIMIT_LOW = "VTU_PROBE_TEMPERATURE_LIMIT_LOW";
    String VTU_PROBE_TEMPERATURE_LIMIT_HIGH = "VTU_PROBE_TEMPERATURE_LIMIT_HIGH";
    String VTU_PROBE_HEATER_TEMPERATURE_LIMIT_LOW = "VTU_PROBE_HEATER_TEMPERATURE_LIMIT_LOW";
    String VTU_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH = "VTU_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH";
    String PICS_PRODUCTION_PRODUCT_ID = "PICS_PRODUCTION_PRODUCT_ID";
    String PICS_PRODUCTION_SERIAL_NUMBER = "PICS_PRODUCTION_SERIAL_NUMBER";
    String PICS_PRODUCTION_ECL = "PICS_PRODUCTION_ECL";
    String PICS_PRODUCTION_VARIANT = "PICS_PRODUCTION_VARIANT";
    String PICS_PRODUCTION_LOCATION = "PICS_PRODUCTION_LOCATION";
    String PICS_PRODUCTION_DATE = "PICS_PRODUCTION_DATE";
    String PICS_NAME = "PICS_NAME";
    String PICS_PROBE_TYPE = "PICS_PROBE_TYPE";
    String PICS_PROBE_VARIANT = "PICS_PROBE_VARIANT";

    String PICS_INSERT_TEMP_CURVE = "PICS_INSERT_TEMP_CURVE";
    String PICS_PREAMP_TEMP_CURVE = "PICS_PREAMP_TEMP_CURVE";
    String PICS_BOTTOM_TEMP_CURVE = "PICS_BOTTOM_TEMP_CURVE";
    String PICS_VACUUM_SENSOR_CURVE = "PICS_VACUUM_SENSOR_CURVE";

    String TOPSPIN_CUSTOMER_INFO = "TOPSPIN_CUSTOMER_INFO";
    String TOPSPIN_VERSION = "TOPSPIN_VERSION";
    String TOPSPIN_BUILD_NUMBER = "TOPSPIN_BUILD_NUMBER";
    String TOPSPIN_BUILD_DATE = "TOPSPIN_BUILD_DATE";

    /**
     * Registers every parameter this class publishes under fixed keys, so a second instance on the
     * same Configuration would register the same keys again.
     */
    public GuiParameters(Configuration config) {
        super(config);

        stateIndicatorColor = new SimpleStringParameter(
                StateIndicatorColor.WHITE.value,
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_READ_ONLY
        );
        config.addParameter("CUX_STATE_INDICATOR_COLOR", stateIndicatorColor, "State Indicator Color", "");

        stateIndicatorOffColor = new SimpleStringParameter(
                StateIndicatorColor.GREY.value,
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_READ_ONLY
        );
        config.addParameter("CUX_STATE_INDICATOR_OFF_COLOR", stateIndicatorOffColor, "State Indicator Off Color", "");


        // One value-to-label map shared by both indicator-state parameters, so the CUX and BSNL
        // indicators offer the same four modes.
        TreeMap<Integer, String> instm = new TreeMap<Integer, String>();
        instm.put(StateIndicatorState.OFF.value, "Off");
        instm.put(StateIndicatorState.ON.value, "On");
        instm.put(StateIndicatorState.FLASH.value, "Flash");
        instm.put(StateIndicatorState.FLASH_SLOW.value, "FlashSlow");

        // The CUX indicator starts steadily on until the first loop call replaces it.
        stateIndicatorState = new SimpleEnumParameter(
                StateIndicatorState.ON.value,
                instm,
                ParameterStorageClass.VOLATILE,
                "",
                ParameterAccessLevel.PAR_READ_ONLY
        );
        config.addParameter("CUX_STATE_INDICATOR_STATE", stateIndicatorState, "State Indicator State", "");

        // overall icon
        TreeMap<Integer, String> itm = new TreeMap<Integer, String>();
        // The order of put calls does not matter, because TreeMap keeps the labels sorted by Icon
        // value.
        itm.put(Icon.TIME.value, "time");
        itm.put(Icon.COOLDOWN.value, "cooldown");
        itm.put(Icon.COLD.value, "cold");
        itm.put(Icon.WARMUP.value, "warmup");
        itm.put(Icon.WARM.value, "warm");
        itm.put(Icon.ERROR.value, "error");
        itm.put(Icon.MANUAL.value, "manual");

        globalStateIcon = new SimpleEnumParameter(
                Icon.TIME.value,
                itm,
                ParameterStorageClass.VOLATILE,
                "",
                ParameterAccessLevel.PAR_READ_ONLY
        );
        config.addParameter("CUX_FSM_STATE_ICON", globalStateIcon, "State Icon", "");

        bsnlStateIndicatorColor = new SimpleStringParameter(
                StateIndicatorColor.WHITE.value,
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_READ_ONLY
        );
        config.addParameter("CUX_BSNL_STATE_INDICATOR_COLOR", bsnlStateIndicatorColor, "BSNL State Indicator Color", "");

        bsnlStateIndicatorOffColor = new SimpleStringParameter(
                StateIndicatorColor.GREY.value,
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_READ_ONLY
        );
        config.addParameter("CUX_BSNL_STATE_INDICATOR_OFF_COLOR", bsnlStateIndicatorOffColor, "BSNL State Indicator Off Color", "");

        // Reuses instm but starts Off, so the BSNL indicator is dark until loop runs.
        bsnlStateIndicatorState = new SimpleEnumParameter(
                StateIndicatorState.OFF.value,
                instm,
                ParameterStorageClass.VOLATILE,
                "",
                ParameterAccessLevel.PAR_READ_ONLY
        );
        config.addParameter("CUX_BSNL_STATE_INDICATOR_STATE", bsnlStateIndicatorState, "BSNL State Indicator State", "");

        // The value returned by addto is cast back to SimpleFloatParameter to match the field
        // type. The range bounds of 0 and 100 match the percentage computed in
        // calculateAverageZbo.
        bsnlAverageZbo = (SimpleFloatParameter) new SimpleFloatParameter(
                "CUX_AVERAGE_ZBO",
                BsnlFSM.CUX_AVERAGE_ZBO,
                Parameter.IsDefaultSelected.NO,
                "Average ZBO",
                new FloatParameterRange(0.0f, 0.0f, 100.0f, 0.0f, 100.0f),
                new FloatParameterResolution(1.0f, "3.0" , "%"),
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_READ_ONLY,
                NOT_LOGGED
        ).addto(config);


        // Labels yes and no are the display texts for true and false; the value is written only by
        // loop.
        resetInsHpButtonVisible = new SimpleBooleanParameter(
                false,                                          // Default value
                "yes",
                "no",
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_READ_ONLY
        );

        config.addParameter("CUX_RESET_INS_HP_VISIBLE", resetInsHpButtonVisible, "Reset ins. heater power visible", "");

        // Runs last, after all CUX and BSNL indicator parameters are registered.
        createDummyParameters(config);
    }

    @Override
    public void initialize(Configuration config) {
        // Each cast throws ClassCastException if the parameter under that key has a different
        // type. No null check is made here, so loop depends on all four lookups succeeding.
        cuxState = (SimpleEnumParameter) config.getParameter("CUX_FSM_STATE");
        bsnlState = (SimpleEnumParameter) config.getParameter("CUX_BSNL_STATUS");
        fwVersion = (EnumParameter) config.getParameter("CUX_FIRMWARE_VERSION");
        probeType = (EnumParameter) config.getParameter("CUX_PROBE_TYPE");
    }

    /**
     * Writes all four CUX display parameters together, so mode, colours and icon always change as
     * one set; only loop's default branch calls it directly.
     */
    private void setGuiIndicators(StateIndicatorState s, StateIndicatorColor c, StateIndicatorColor offColor, Icon icon) {
        stateIndicatorState.setValue(s.value);
        stateIndicatorColor.setValue(c.value);
        stateIndicatorOffColor.setValue(offColor.value);
        globalStateIcon.setValue(icon.value);
    }

    /**
     * Fixes the off colour to GREY. Any values set through this method are overwritten on the next
     * loop call, because every loop branch sets all four CUX parameters.
     */
    public void setGuiIndicators(StateIndicatorState s, StateIndicatorColor c, Icon icon) {
        setGuiIndicators(s, c, StateIndicatorColor.GREY, icon);
    }

    /**
     * Fixes the BSNL off colour to GREY; it is the only BSNL overload that loop uses.
     */
    public void setBsnlGuiIndicators(StateIndicatorState s, StateIndicatorColor c) {
        setBsnlGuiIndicators(s, c, StateIndicatorColor.GREY);
    }

    /**
     * Writes the three BSNL display parameters together; like the CUX setter, its effect lasts
     * only until the next loop call.
     */
    public void setBsnlGuiIndicators(StateIndicatorState s, StateIndicatorColor c, StateIndicatorColor offColor) {
        bsnlStateIndicatorState.setValue(s.value);
        bsnlStateIndicatorColor.setValue(c.value);
        bsnlStateIndicatorOffColor.setValue(offColor.value);
    }

    @Override
    public void loop() {

        // Compares raw numbers, so ordering relies on firmware version values growing with newer
        // firmware. For example, an XT probe on firmware below BF gives false, which hides the
        // reset button.
        boolean resetActive = (fwVersion.getValue() >= CrcoFirmwareVersion.FIRMWARE_VERSION_BF.value &&
                probeType.getValue() == CuxProbeType.XT.value);

        // Written on every call, so visibility follows firmware or probe changes within one loop
        // period.
        resetInsHpButtonVisible.setValue(resetActive);
        // update CUX parameters
        switch (CuState.getCuState(cuxState.getValue())) {
            // Unknown and standalone states show the same steady white indicator with the warmup
            // icon.
            case UNKNOWN:
                setGuiIndicators(StateIndicatorState.ON, StateIndicatorColor.WHITE, Icon.WARMUP);
                break;
            case DEBUG_HALT:
                setGuiIndicators(StateIndicatorState.ON, StateIndicatorColor.ORANGE, Icon.MANUAL);
                break;
            // Power-up and power-down share slow green flashing, while WARM and WARMING flash at
            // the normal rate.
            case POWERUP:
                setGuiIndicators(StateIndicatorState.FLASH_SLOW, StateIndicatorColor.GREEN, Icon.WARMUP);
                break;
            case WARM:
                setGuiIndicators(StateIndicatorState.FLASH, StateIndicatorColor.GREEN, Icon.WARMUP);
                break;
            case POWERDOWN:
                setGuiIndicators(StateIndicatorState.FLASH_SLOW, StateIndicatorColor.GREEN, Icon.WARMUP);
                break;
            // The four cooldown preparation steps look identical on the panel: slow blue flashing
            // with the cooldown icon.
            case COOLDOWN_PREPARATION:
                setGuiIndicators(StateIndicatorState.FLASH_SLOW, StateIndicatorColor.BLUE, Icon.COOLDOWN);
                break;
            case COOLDOWN_WAIT:
                setGuiIndicators(StateIndicatorState.FLASH_SLOW, StateIndicatorColor.BLUE, Icon.COOLDOWN);
                break;
            case FLUSHING:
                setGuiIndicators(StateIndicatorState.FLASH_SLOW, StateIndicatorColor.BLUE, Icon.COOLDOWN);
                break;
            case FLUSHED:
                setGuiIndicators(StateIndicatorState.FLASH_SLOW, StateIndicatorColor.BLUE, Icon.COOLDOWN);
                break;
            // COOLING keeps the slow blue flashing but switches to the TIME icon, and COLD is the
            // only state with steady blue.
            case COOLING:
                setGuiIndicators(StateIndicatorState.FLASH_SLOW, StateIndicatorColor.BLUE, Icon.TIME);
                break;
            case COLD:
                setGuiIndicators(StateIndicatorState.ON, StateIndicatorColor.BLUE, Icon.COLD);
                break;
            case WARMING:
                setGuiIndicators(StateIndicatorState.FLASH, StateIndicatorColor.GREEN, Icon.WARMUP);
                break;
            case STANDALONE:
                setGuiIndicators(StateIndicatorState.ON, StateIndicatorColor.WHITE, Icon.WARMUP);
                break;
            // Passes GREY explicitly, giving the same result as the public overload; the TIME icon
            // marks states with no mapping.
            default:
                setGuiIndicators(StateIndicatorState.ON, StateIndicatorColor.WHITE, StateIndicatorColor.GREY, Icon.TIME);
                break;
        }

        // update BSNL parameters
        switch (LiquefactionState.getLiquefactionState(bsnlState.getValue())) {
            case OFF:
                setBsnlGuiIndicators(StateIndicatorState.FLASH, StateIndicatorColor.RED);
                break;
            case STANDBY:
                setBsnlGuiIndicators(StateIndicatorState.ON, StateIndicatorColor.GREEN);
                break;
            case ON:
                setBsnlGuiIndicators(StateIndicatorState.ON, StateIndicatorColor.GREEN);
                break;
            case PARTIAL_LOAD:
                setBsnlGuiIndicators(StateIndicatorState.ON, StateIndicatorColor.GREEN);
                break;
            case ZERO_BOILOFF:
                setBsnlGuiIndicators(StateIndicatorState.ON, StateIndicatorColor.GREEN);
                break;
            default:
                setBsnlGuiIndicators(StateIndicatorState.FLASH, StateIndicatorColor.RED);
                break;
        }

        // Runs once per loop call, so the average moves by exactly one counter step per call.
        calculateAverageZbo();
    }

    /**
     * Compares the raw BSNL value with ZERO_BOILOFF.value directly instead of going through
     * getLiquefactionState, so only that exact number counts up.
     */
    private void calculateAverageZbo() {
        // count zero boil-off cycles up, all other cycles down
        if (bsnlState.getValue() == LiquefactionState.ZERO_BOILOFF.value) {
            zboCounter++;
        } else {
            zboCounter--;
        }

        // limit
        if (zboCounter > 60 * 60 * 24) {
            zboCounter = 60 * 60 * 24;
        } else if (zboCounter < 0) {
            zboCounter = 0;
        }

        // update parameter as percentage of the limit
        bsnlAverageZbo.setValue(zboCounter / (60 * 60 * 24 / 100.0f));
    }

    /**
     * No state here depends on the BFB firmware, so a download needs no reaction.
     */
    @Override
    public void onBfbFirmwareDownload() {
        // nothing to do
    }

    /**
     * Creates and registers the PICS, VTU and TopSpin parameters. All are volatile and publicly
     * accessible, and this class sets none of them after construction.
     */
    private void createDummyParameters(Configuration config){
        // PICS temperature limits accept -200 to 1500 K with a 0.1 resolution; each limit is
        // registered through addto and keeps the returned reference.
        picsProbeTemperatureLimitLow = new SensorValueFloatParameter(PICS_PROBE_TEMPERATURE_LIMIT_LOW,
                CuxGuiGroupDefinitions.PicsValues.PICS_PROBE_TEMPERATURE_LIMIT_LOW,
                IsDefaultSelected.NO, "PICS Low Sample Temp. Limit",
                new FloatParameterRange(Float.NaN, -200.0f, 1500.0f),
                new FloatParameterResolution(0.1f, "5.1", "K"),
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC,
                NOT_LOGGED).addto(config);

        picsProbeTemperatureLimitHigh = new SensorValueFloatParameter(PICS_PROBE_TEMPERATURE_LIMIT_HIGH,
                CuxGuiGroupDefinitions.PicsValues.PICS_PROBE_TEMPERATURE_LIMIT_HIGH,
                IsDefaultSelected.NO, "PICS High Sample Temp. Limit",
                new FloatParameterRange(Float.NaN, -200.0f, 1500.0f),
                new FloatParameterResolution(0.1f, "5.1", "K"),
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC,
                NOT_LOGGED).addto(config);

        picsProbeHeaterTemperatureLimitLow = new SensorValueFloatParameter(PICS_PROBE_HEATER_TEMPERATURE_LIMIT_LOW,
                CuxGuiGroupDefinitions.PicsValues.PICS_PROBE_HEATER_TEMPERATURE_LIMIT_LOW,
                IsDefaultSelected.NO, "PICS Low Sample Heater Temp. Limit",
                new FloatParameterRange(Float.NaN, -200.0f, 1500.0f),
                new FloatParameterResolution(0.1f, "5.1", "K"),
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC,
                NOT_LOGGED).addto(config);

        picsProbeHeaterTemperatureLimitHigh = new SensorValueFloatParameter(PICS_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH,
                CuxGuiGroupDefinitions.PicsValues.PICS_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH,
                IsDefaultSelected.NO, "PICS High Sample Heater Temp. Limit",
                new FloatParameterRange(Float.NaN, -200.0f, 1500.0f),
                new FloatParameterResolution(0.1f, "5.1", "K"),
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC,
                NOT_LOGGED).addto(config);

        // VTU limits differ from the PICS ones only in their lower bound of 0 K instead of -200 K.
        vtuProbeTemperatureLimitLow = new SensorValueFloatParameter(VTU_PROBE_TEMPERATURE_LIMIT_LOW,
                CuxGuiGroupDefinitions.PicsValues.VTU_PROBE_TEMPERATURE_LIMIT_LOW,
                IsDefaultSelected.NO, "VTU Low Sample Temp. Limit",
                new FloatParameterRange(Float.NaN, 0.0f, 1500.0f),
                new FloatParameterResolution(0.1f, "5.1", "K"),
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC,
                NOT_LOGGED).addto(config);

        vtuProbeTemperatureLimitHigh = new SensorValueFloatParameter(VTU_PROBE_TEMPERATURE_LIMIT_HIGH,
                CuxGuiGroupDefinitions.PicsValues.VTU_PROBE_TEMPERATURE_LIMIT_HIGH,
                IsDefaultSelected.NO, "VTU High Sample Temp. Limit",
                new FloatParameterRange(Float.NaN, 0.0f, 1500.0f),
                new FloatParameterResolution(0.1f, "5.1", "K"),
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC,
                NOT_LOGGED).addto(config);

        vtuProbeHeaterTemperatureLimitLow = new SensorValueFloatParameter(VTU_PROBE_HEATER_TEMPERATURE_LIMIT_LOW,
                CuxGuiGroupDefinitions.PicsValues.VTU_PROBE_HEATER_TEMPERATURE_LIMIT_LOW,
                IsDefaultSelected.NO, "VTU Low Sample Heater Temp. Limit",
                new FloatParameterRange(Float.NaN, 0.0f, 1500.0f),
                new FloatParameterResolution(0.1f, "5.1", "K"),
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC,
                NOT_LOGGED).addto(config);

        vtuProbeHeaterTemperatureLimitHigh = new SensorValueFloatParameter(VTU_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH,
                CuxGuiGroupDefinitions.PicsValues.VTU_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH,
                IsDefaultSelected.NO, "VTU High Sample Heater Temp. Limit",
                new FloatParameterRange(Float.NaN, 0.0f, 1500.0f),
                new FloatParameterResolution(0.1f, "5.1", "K"),
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC,
                NOT_LOGGED).addto(config);

        // The string parameters all start empty and are registered through config.addParameter
        // with a display name, unlike the float ones, which use addto.
        picsProbeType = new SimpleStringParameter(
                "",
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC
        );
        config.addParameter(PICS_PROBE_TYPE, picsProbeType, "PICS Probe Type", "");

        picsProbeVariant = new SimpleStringParameter(
                "",
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC
        );
        config.addParameter(PICS_PROBE_VARIANT, picsProbeVariant, "PICS Probe Variant", "");

        picsProductionProductId = new SimpleStringParameter(
                "",
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC
        );
        config.addParameter(PICS_PRODUCTION_PRODUCT_ID, picsProductionProductId, "PICS Production ID", "");

        picsProductionSerialNumber = new SimpleStringParameter(
                "",
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC
        );
        config.addParameter(PICS_PRODUCTION_SERIAL_NUMBER, picsProductionSerialNumber, "PICS Serial Number", "");

        picsProductionEcl = new SimpleStringParameter(
                "",
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC
        );
        config.addParameter(PICS_PRODUCTION_ECL, picsProductionEcl, "PICS ECL", "");

        picsProductionVariant = new SimpleStringParameter(
                "",
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC
        );
        config.addParameter(PICS_PRODUCTION_VARIANT, picsProductionVariant, "PICS Variant", "");

        picsProductionDate = new SimpleStringParameter(
                "",
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC
        );
        config.addParameter(PICS_PRODUCTION_DATE, picsProductionDate, "PICS Production Date", "");

        picsProductionLocation = new SimpleStringParameter(
                "",
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC
        );
        config.addParameter(PICS_PRODUCTION_LOCATION, picsProductionLocation, "PICS Production Location", "");

        picsName = new SimpleStringParameter(
                "",
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC
        );
        config.addParameter(PICS_NAME, picsName, "PICS Name", "");

        // The TopSpin parameters follow the same empty-string, public, volatile pattern as the
        // PICS strings.
        topspinCustomerInfo  = new SimpleStringParameter(
                "",
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC
        );
        config.addParameter(TOPSPIN_CUSTOMER_INFO, topspinCustomerInfo, "Customer Info", "");

        topspinVersion  = new SimpleStringParameter(
                "",
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC
        );
        config.addParameter(TOPSPIN_VERSION, topspinVersion, "TopSpin Version", "");

        topspinBuildNumber  = new SimpleStringParameter(
                "",
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC
        );
        config.addParameter(TOPSPIN_BUILD_NUMBER, topspinBuildNumber, "TopSpin Build Number", "");

        topspinBuildDate  = new SimpleStringParameter(
                "",
                ParameterStorageClass.VOLATILE,
                ParameterAccessLevel.PAR_PUBLIC
        );
        config.addParameter(TOPSPIN_BUILD_DATE, topspinBuildDate, "TopSpin Build Date", "");
    }

    /**
     * Indicator colours written as strings into the colour parameters; loop uses RED, GREEN, BLUE,
     * ORANGE, WHITE and GREY.
     */
    public enum StateIndicatorColor {
        RED("FF0000"),
        GREEN("00FF00"),
        BLUE("0000FF"),
        YELLOW("FFFF00"),
        ORANGE("FF8210"),
        WHITE("FFFFFF"),
        GREY("A0A0A0");

        /**
         * The colour string stored in the colour parameters; it is a public, non-final field, so
         * reassigning it would change the string seen by every later setter call.
         */
        public String value;

        StateIndicatorColor(String c) {
            value = c;
        }
    }
}
